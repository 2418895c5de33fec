/*
 * Backs the apparel bill-of-materials editing screens. Handlers read request parameters, keep
 * per-product working data in CacheUtil entries named by a fixed key plus the product id, and
 * return XML, JSON or URL strings to the indented table. processBOMURL seeds those entries with
 * empty containers, prepopulateCCAList and updateBOMData fill them from the FAOUpdateBOM preload
 * JPO, the replace, remove, type-ahead and colour helpers read them, and doCancelProcess resets
 * them. The operationMap entry collects pending operations keyed by connection id. The add, paste
 * and replace builders share one XML shape, per-group sort numbering, getTimestamp identifiers and
 * optional custom-column JPOs named on the FAOBOMTableConfiguration page.
 */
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
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.framework.ui.UITableIndented;
import javax.servlet.http.HttpSession;
import matrix.db.BusinessObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import com.calnera.apps.apr.util.ConfigurationUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;
import com.calnera.apps.apr.util.CollectionsUtil;
import matrix.db.MQLCommand;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.apr.util.GenericUtil;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.HashSet;
import java.util.Set;
import java.util.Random;
import com.calnera.apps.apr.util.BOMSnapshotUtil;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.util.SetUtil;
import java.util.Collection;
import matrix.db.BusinessObjectList;
import matrix.db.Query;
import matrix.util.MatrixException;

/**
 * Holds no per-instance data of its own; every method works from its arguments, the request and
 * the shared cache. One instance can therefore be reused across requests, or a fresh one created
 * for a single call, as getVarBOMHeader does when it needs the header helpers.
 */
public class ApparelBOM {
    /**
     * Static and shared by all instances, so the synchronized block in doCancelProcess serializes
     * the read of the lock attribute and its reset to FALSE across every caller in this class
     * loader.
     */
    private static Object _lock = new Object();



    /**
     * Refreshes the cached BOM working data of a product only when the cache is empty or an
     * incoming row identifier is missing from it. When a reload is needed, the full product BOM is
     * fetched, the newly added materials are looked up and appended, and the FAOUpdateBOM
     * editBOMPreloadQueries JPO rebuilds every cached structure from that list. When no reload is
     * needed nothing is written and no end-time log line appears. Several handlers call it to
     * rebuild an empty BOMData entry before reading it.
     */
    public void prePopulateCCAList(Context context,HttpServletRequest request,ServletContext servletContext) throws Exception{
        try{
            LoggingUtil.logEntry(context,"ApparelBOM:prePopulateCCAList() - Start");
            long start = System.currentTimeMillis();
            // The license check runs before any request parameter or cache entry is touched, so a
            // failed check leaves the cache unchanged.
            ComponentsUtil.checkLicenseReserved(context, "ENOCODE_AP");
            Map externalMap = (Map)request.getAttribute("requestMap");
            request.getParameter("relId");
            List rmIdList =new ArrayList();
            // rmOIDs and identifiers are parallel pipe-separated lists: the material id at
            // position i belongs to the row identifier at position i. The pipe is escaped because
            // String.split takes a regular expression; for example "A|B" becomes the two-element
            // list A, B.
            String rmOIDs = request.getParameter("rmOIDs");
            if(rmOIDs != null && rmOIDs.length() > 0){
            	rmIdList = Arrays.asList(rmOIDs.split("\\|"));
            }
            List identifierList =new ArrayList();
            String identifiers = request.getParameter("identifiers");
            if(identifiers != null && identifiers.length() > 0){
            	identifierList = Arrays.asList(identifiers.split("\\|"));
            }
            String productID = request.getParameter("productId");
            // A missing or whitespace-only productId falls back to the productID stored in the
            // table's request map, so the requestMap attribute must be set whenever the parameter
            // is absent.
            if(productID == null || "".equals(productID.trim())){
            	productID = (String)externalMap.get("productID");
            }
            Map imageDataMap = (Map) request.getAttribute("imageDataMap");
            boolean isNewRMFromProduct = false;
            // Every cached structure is read under the same key prefix plus the product id, so the
            // lookups find data only when the id matches the one used when the entries were
            // written.
            Map allRawMaterialToClrwayData = (Map)CacheUtil.getCacheObject(context, "allRawMaterialToClrwayData"+productID);
            MapList applicableColorLibMap = (MapList)CacheUtil.getCacheObject(context, "applicableColorLibMap"+productID);
            MapList BOMData = (MapList)CacheUtil.getCacheObject(context, "BOMData"+productID);
            Map allColorPrintWashDataMap = (Map)CacheUtil.getCacheObject(context, "allColorPrintWashDataMap"+productID);
            Map allPrintToImageData = (Map)CacheUtil.getCacheObject(context, "allPrintToImageData"+productID);
            Map allRawMatToSizeRecordData = (Map)CacheUtil.getCacheObject(context, "allRawMatToSizeRecordData"+productID);
            Map allSizeToFinishData = (Map)CacheUtil.getCacheObject(context, "allSizeToFinishData"+productID);
            Map allRmToSubcomp_ClrwayAsLinkData = (Map)CacheUtil.getCacheObject(context, "RawMatSubcompLinkData"+productID);
            // Collects the identifiers already present in the cached rows, so each incoming
            // identifier can be tested against them. Example: cached identifiers a and b with
            // incoming b and c; c is not found, so a reload is flagged and the scan stops at that
            // first miss.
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
	            // The whole BOM of the product is re-read, not only the new rows, so the preload
	            // JPO always sees every existing connection together with the additions.
	            MapList objectList = getAllBOMForProduct(context, productID);
	            // New materials are appended only when the id list and the identifier list have
	            // the same length, because each id is paired with the identifier at the same
	            // position.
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
	        		for(int i=0;i<identifierList.size();i++){
	        			objectId[i] = (String)rmIdList.get(i);
	        		} 
	        		
	        		// One getInfo call fetches all new materials; the identifier is attached to
	        		// each returned row by position, and only when the row count equals the
	        		// identifier count.
	        		MapList objectListNew= DomainObject.getInfo(context, objectId, objSelects);
	            	
	            	if(objectListNew.size() == identifierList.size()){
	            		for(int i=0;i<objectListNew.size();i++){
	            			String identifier = (String)identifierList.get(i);
		            		Map objectMap = (Map)objectListNew.get(i);
		            		objectMap.put(ApparelDomainConstants.SELECT_IDENTIFIER,identifier);
		            	}
	            	}
	            	// These rows hold object selectables only; no connection id is selected for
	            	// them, so downstream code sees them as materials without an id[connection]
	            	// value.
	            	objectList.addAll(objectListNew);
	            }
	            
	            // The JPO receives the product id, the image data from the request, the merged
	            // object list and the current cached maps under fixed keys.
	            Map programMap = new HashMap();
	            programMap.put("objectId", productID);
	            programMap.put("imageDataMap", imageDataMap);
	            programMap.put("objectList", objectList);
	            programMap.put("allColorPrintWashDataMap", allColorPrintWashDataMap);
	            programMap.put("allPrintToImageData", allPrintToImageData);
	            programMap.put("allRawMatToSizeRecordData", allRawMatToSizeRecordData);
	            programMap.put("applicableColorLibMap", applicableColorLibMap);
	            programMap.put("allRMToSubcompClrwayAsLinkData", allRmToSubcomp_ClrwayAsLinkData);
	            // The JPO returns a map of rebuilt structures under fixed keys such as BOMData and
	            // RawMatToClrwayData, each read once below.
	            Map tempMap = (Map)JPO.invoke(context, "FAOUpdateBOM", null, "editBOMPreloadQueries", JPO.packArgs(programMap), Map.class);
	            Map rawMatToClrwayDataMap = (Map)tempMap.get("RawMatToClrwayData"); 
	            Map printToImageDataMap = (Map)tempMap.get("PrintToImageData");
	            Map colorPrintWashMap = (Map)tempMap.get("AllColorPrintWashData");
	            Map rawMatToSizeRecordDataMap = (Map)tempMap.get("RawMatToSizeRecordData");
	            Map sizeToFinishDataMap = (Map)tempMap.get("AllSizeToFinishData");
	            MapList BOMDataMap = (MapList)tempMap.get("BOMData");
	            Map rmToSubcomp_ClrwayAsLinkData = (Map)tempMap.get("RawMatToSubcompLinkData");
	            MapList applicableClrLibDataMap = (MapList)tempMap.get("applicableColorLibMap");
	            // The BOM list, the colour library list and the raw-material-to-colorway map are
	            // cleared and refilled in place, while the colour, print, size and subcomponent
	            // maps are only merged with putAll, so keys absent from the new data keep their
	            // old values. clear() requires every cached container to exist already, which
	            // updateCacheWhileLoadingBOM guarantees when the page loads.
	            allRawMaterialToClrwayData.clear();
	            allRawMaterialToClrwayData.putAll(rawMatToClrwayDataMap);
		        CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData"+productID,allRawMaterialToClrwayData );
		        BOMData.clear();
		        BOMData.addAll(BOMDataMap);
		        CacheUtil.setCacheObject(context, "BOMData"+productID,BOMData);
		        applicableColorLibMap.clear();
		        applicableColorLibMap.addAll(applicableClrLibDataMap); 
		        CacheUtil.setCacheObject(context, "applicableColorLibMap"+productID,applicableColorLibMap); 
		        // The subcomponent link data is merged here but written back last, after the other
		        // entries have been stored.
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
	            LoggingUtil.logEntry(context,"ApparelBOM:prePopulateCCAList() - End --> "+(end- start));
            }
            }
        catch(Exception ex){
            // The stack trace is printed and the same exception is rethrown unchanged, so the
            // caller still sees the failure.
            ex.printStackTrace();
            throw ex;
        }
    }
    /**
     * Unconditionally rebuilds the cached BOM working data after an edit. Unlike
     * prePopulateCCAList it first aligns dye-to-match colorways with the primary material, clears
     * every customer choice violation message, and empties the cached operation map, so replace,
     * remove and copy operations recorded earlier are dropped once the data has been reloaded. The
     * same preload JPO and the same clear-or-merge rules for each cached structure apply.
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
            // The operation map is read only so it can be emptied after the reload; its containers
            // must exist, as with the other entries.
            Map operationMap = (Map)CacheUtil.getCacheObject(context, "operationMap"+productID);
            MapList objectList = getAllBOMForProduct(context, productID);
            // Runs in its own transaction and may rewrite the key_CC_ entries and dye-to-match
            // flags of rows before they reach the preload JPO.
            objectList = synchUpPMDTMColorwaysWithinBOM(context, objectList, productID);
            // Writes to the database for each row whose violation message is not the empty string,
            // and blanks the message in the row map as well.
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
            // Each clear() call needs the cached container to exist; updateCacheWhileLoadingBOM
            // creates all of them when the BOM page is opened.
            allRawMaterialToClrwayData.clear();
            allRawMaterialToClrwayData.putAll(rawMatToClrwayDataMap);
	        CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData"+productID,allRawMaterialToClrwayData );
	        BOMDataFromCache.clear();
	        BOMDataFromCache.addAll(BOMDataMap);
	        CacheUtil.setCacheObject(context, "BOMData"+productID,BOMDataFromCache);
	        // Emptying the operation map here discards all recorded replace, delete and copy
	        // operations for the product; the empty map is stored back under the same key.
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
     * Lists the primary-material and dye-to-match rows of the cached BOM whose connection ids are
     * not excluded, as parallel connection-id and object-id arrays for each kind. A row flagged as
     * both primary and dye-to-match is placed only in the primary arrays, because the dye-to-match
     * test is in the else branch.
     */
    public JSONObject getRMInfoNotInView(Context context, HttpServletRequest request) throws Exception{
        JSONObject jsonObj = new JSONObject();
        JSONArray pmRelIds = new JSONArray();
        JSONArray dtmRelIds = new JSONArray();
        JSONArray pmObjIds = new JSONArray();
        JSONArray dtmObjIds = new JSONArray();
        String productID = request.getParameter("productId");
        String excludeRmRelIds = request.getParameter("excludeRelIds");
        // A split happens only when a pipe appears after the first character; otherwise the whole
        // parameter is a single exclusion. Example: "r1|r2" excludes r1 and r2, while "r1"
        // excludes just r1.
        StringList excludeRels = (excludeRmRelIds != null && excludeRmRelIds.indexOf("|") > 0) ? ApparelUtil.split(excludeRmRelIds, "|") : new StringList(excludeRmRelIds);
        // The BOM entry must already be filled; this method does not rebuild it when it is
        // missing.
        MapList allRelIdsData   = (MapList)CacheUtil.getCacheObject(context, "BOMData"+productID);
        for(Iterator itr = allRelIdsData.iterator();itr.hasNext();){
            Map tempMap = (Map) itr.next();
            String isPrimaryMaterial = (String)tempMap.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
            String isDyeToMatch = (String)tempMap.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
            String relId = (String)tempMap.get("id[connection]");
            String objId = (String)tempMap.get("id");
            // Flags are compared without case, so "TRUE" and "true" both qualify a row.
            if("true".equalsIgnoreCase(isPrimaryMaterial) && !excludeRels.contains(relId)){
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
     * Returns every cached BOM row as two parallel arrays in cache order, so index i of allRelIds
     * and of allObjIds always describe the same row. The BOMData entry must exist for the product.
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
     * Maps each table column that carries a "CC id" value from that id to the column name, and
     * stores the distinct ids in first-seen order under the extra key "ccOIDList". Columns without
     * a CC id are skipped. If two columns share an id, the later name overwrites the earlier one
     * while the id is listed once. Exceptions are printed and the map built so far is still
     * returned with the id list.
     */
    private HashMap<String,Object> prepareCustomerChoiceToColumnNameList(Context context, MapList allCustomerChoices){
	HashMap<String,Object> columnList = new HashMap<String, Object>();
	StringList ccOIDs = new StringList();
	try{
	    for(Iterator itr = allCustomerChoices.iterator();itr.hasNext();){
		Map customerChoice = (Map) itr.next();
		String ccName = (String) customerChoice.get("name");
		if(customerChoice.containsKey("CC id")){
		    String ccId = (String) customerChoice.get("CC id");
		    columnList.put(ccId,ccName);
		    if(!ccOIDs.contains(ccId)){
			ccOIDs.add(ccId);
		    }
		}
	    }
	}catch(Exception ex){
	    ex.printStackTrace();
	}
	columnList.put("ccOIDList", ccOIDs);
	return columnList;
    }

    /**
     * Collects the custom column data of the selected raw materials for a replace operation.
     * @param context
     * @param objectId
     * @param rmValues
     * @param imageDataMap
     * @param request
     * @param servletContext
     * @return map holding the freely dyable value and, per "objectId||relId", the column data of each selected row
     */
    private HashMap doReplaceOpertionProcessing(Context context, String objectId, StringList rmValues, 
                                                HashMap imageDataMap, HttpServletRequest request,
                                                ServletContext servletContext) {
		// The replacing object's freely dyable value is stored first, then one entry per selected
		// BOM row keyed "objectId||relId", which prepareXMLForReplace reads back with the same
		// pair.
		HashMap hmCustomColumnData = new HashMap();		
		try{
		    String selectedRMRowIds = request.getParameter("selectedRMRowIds");
		    String selectedRMIds = request.getParameter("selectedRMIds");
		    String selectedRMRelIds = request.getParameter("selectedRMRelIds");
		    String productId = request.getParameter("productId");
		    String tableTimeStamp = request.getParameter("bomTableTimestamp");
		    HashMap hmPrimaryRMInfo = new HashMap();
		    HashMap hmSelectableCCData = new HashMap();
		    HttpSession session = request.getSession();
			// In ReplaceWithLatestRevision mode a single row is taken from relId and materialId
			// instead of the semicolon-separated selection lists.
			if("ReplaceWithLatestRevision".equals(request.getParameter("mode"))){
				selectedRMRelIds = request.getParameter("relId");
				selectedRMIds = request.getParameter("materialId");
			}
		    
		    StringList slSelectedRMIds = ApparelUtil.split(selectedRMIds, ";");
		    StringList slSelectedRMRelIds = ApparelUtil.split(selectedRMRelIds, ";");
		    // Only the replacing object is queried, so its data is the first and only row of the
		    // result.
		    StringList multiColorIds = new StringList(objectId);
		    
		    String colorIdSelectable = "from["+ApparelDomainConstants.RELATIONSHIP_APPROVED_COLORS+"].to.id";
		    String colorIdSelectable1 = "from["+ApparelDomainConstants.RELATIONSHIP_APPROVED_WASH+"].to.id";
		    String colorIdSizeRecordIdSelectable = "from["+ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD+"].to.id";
		    String trimSizeSelectable = "from["+ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD+"].to." +ApparelDomainConstants.SELECT_TRIM_SIZE;	
		    // Registering these selectables as multi-valued lets getInfo return them as StringList
		    // values, which the casts below rely on.
		    DomainObject.MULTI_VALUE_LIST.add(colorIdSelectable);
		    DomainObject.MULTI_VALUE_LIST.add(colorIdSelectable1);
		    DomainObject.MULTI_VALUE_LIST.add(colorIdSizeRecordIdSelectable);	
		    DomainObject.MULTI_VALUE_LIST.add(trimSizeSelectable);
		    StringList objectSelects = new StringList();
		    objectSelects.add(colorIdSelectable);
		    objectSelects.add(colorIdSelectable1);
		    objectSelects.add(colorIdSizeRecordIdSelectable);
		    objectSelects.add(trimSizeSelectable);		    
		    objectSelects.add(ApparelDomainConstants.SELECT_FREELY_DYABLE);
		    String[] oidsIds = new String[multiColorIds.size()];
		    multiColorIds.toArray(oidsIds);
		    MapList mlColorInfo = DomainObject.getInfo(context, oidsIds, objectSelects);
		    Map mapObjectInfo = (Map)mlColorInfo.get(0);
		    
		    // Approved colors and approved washes are merged into one list of ids that a replaced
		    // row's colour choices may keep.
		    StringList slColorIds = new StringList();
		    if((StringList)mapObjectInfo.get(colorIdSelectable) != null)
		    	slColorIds.addAll((StringList)mapObjectInfo.get(colorIdSelectable));
		    if((StringList)mapObjectInfo.get(colorIdSelectable1) != null)
		    	slColorIds.addAll((StringList)mapObjectInfo.get(colorIdSelectable1));
		    // Size record ids and trim size values come from the same Size Record relationship, so
		    // equal indexes pair a size record with its trim size.
		    StringList sizeRecordIds = (StringList)mapObjectInfo.get(colorIdSizeRecordIdSelectable);
		    StringList trimSizes = (StringList)mapObjectInfo.get(trimSizeSelectable);
		    hmCustomColumnData.put(ApparelDomainConstants.SELECT_FREELY_DYABLE,(String)mapObjectInfo.get(ApparelDomainConstants.SELECT_FREELY_DYABLE));
				    		    
		    MapList mlBOMData = (MapList)CacheUtil.getCacheObject(context,"BOMData"+productId);
		    		   
		    UITableIndented indentedTableBean = (UITableIndented)session.getAttribute("indentedTableBean");
		    // When the BOM cache is empty it is rebuilt from the table's stored request map; the
		    // session must then hold the indented table bean.
		    if((mlBOMData == null) || (mlBOMData.size()==0)){
			    HashMap requestMap = indentedTableBean.getRequestMap(tableTimeStamp);
			    request.setAttribute("imageDataMap",imageDataMap);
			    request.setAttribute("requestMap",requestMap);		    
			    prePopulateCCAList(context,request,servletContext);
			    mlBOMData = (MapList)CacheUtil.getCacheObject(context,"BOMData"+productId);
		    }
		    Iterator itrBOMInfo = mlBOMData.iterator();
		    String sRelativeRelId = "";
		    String sRelativeRMId = "";
		    // First pass over the cached rows: each primary-material row is merged into
		    // hmPrimaryRMInfo. With one primary row this is a copy of that row; with several,
		    // later rows overwrite keys they share with earlier ones.
		    while(itrBOMInfo.hasNext()){
		        Map mapBOMData = (Map)itrBOMInfo.next();
		        sRelativeRMId = (String)mapBOMData.get("id");
		        sRelativeRelId = (String)mapBOMData.get("id[connection]");
		        boolean isPrimary = "true".equalsIgnoreCase((String)mapBOMData.get("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL+"]"));
		        if(isPrimary){
		            hmPrimaryRMInfo.putAll(mapBOMData);
		        }
		    }
		    itrBOMInfo = mlBOMData.iterator();		    
		    while(itrBOMInfo.hasNext()){
		    	Map mapBOMData = (Map)itrBOMInfo.next();
                sRelativeRMId = (String)mapBOMData.get("id");
                String rmType = (String)mapBOMData.get("type");
                sRelativeRelId = (String)mapBOMData.get("id[connection]");
                // Second pass: a row is processed only when both its object id and its connection
                // id are in the selected lists.
                if(slSelectedRMIds.contains(sRelativeRMId)&&slSelectedRMRelIds.contains(sRelativeRelId)){
                	HashMap hmCCDataInfo = new HashMap();
                	boolean doRMContainsTrimSize = false;
                	boolean isTrimSizeMatched = false;
                	
                	// The trim size of the replaced row is stored as "type|name|revision" of a
                	// size object; only a value with exactly three parts is resolved.
                	String strSize = (String)mapBOMData.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
					
                	if(strSize !=null && !"".equals(strSize))
                    {
                        doRMContainsTrimSize = true;
                        StringList RMinfo = ApparelUtil.split(strSize,"|");
                        StringList objectSelectables = new StringList();
                        objectSelectables.add("id"); 
                        objectSelectables.add(ApparelDomainConstants.SELECT_TRIM_SIZE);
                        objectSelectables.add(ApparelDomainConstants.SELECT_FREELY_DYABLE);
                        if(RMinfo != null && RMinfo.size() == 3)
                        {
                        	// The three parts name the replaced row's size object, whose trim size
                        	// value is then compared with the replacing object's trim sizes.
                        	BusinessObject bo = new BusinessObject((String)RMinfo.get(0),(String)RMinfo.get(1),(String)RMinfo.get(2),"");
                        	DomainObject dOjbRM = DomainObject.newInstance(context,bo);
                        	Map hmInfo = dOjbRM.getInfo(context, objectSelectables);
                       
                        String trimSize= (String)hmInfo.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
                        // Example: the replaced row's size is M and the replacing object has sizes
                        // S, M, L; M is found, and its index 1 selects the second size record id.
                        if(null != trimSizes)
                        isTrimSizeMatched = trimSizes.contains(trimSize);
                        hmCCDataInfo.put("doRMContainsTrimSize", doRMContainsTrimSize);
                        hmCCDataInfo.put("isTrimSizeMatched", isTrimSizeMatched);
                        if(isTrimSizeMatched)
                        {
                        // The matched size record of the replacing object is read for its
                        // finishes, which the trim finish column choices below may reuse.
                        DomainObject sizeObj = DomainObject.newInstance(context, (String)sizeRecordIds.get(trimSizes.indexOf(trimSize)));
                        // Size finish ids, types and trim finish names are multi-valued.
                        StringList objectSelectables1 = new StringList();
                        objectSelectables1.add("id");                        
                        objectSelectables1.add(ApparelDomainConstants.SELECT_TRIM_SIZE);
                        objectSelectables1.add(ApparelDomainConstants.SELECT_FREELY_DYABLE);
                        objectSelectables1.add("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to.id");
                        objectSelectables1.add("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to.type");
                        objectSelectables1.add("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to."+ApparelDomainConstants.SELECT_TRIM_FINISH);
                        DomainObject.MULTI_VALUE_LIST.add("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to.id");
                        DomainObject.MULTI_VALUE_LIST.add("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to.type");
                        DomainObject.MULTI_VALUE_LIST.add("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to."+ApparelDomainConstants.SELECT_TRIM_FINISH);
                        Map infoMap = sizeObj.getInfo(context,objectSelectables1);
                        String trimSizeOID = (String)infoMap.get("id");
                        String freeDyable= (String)infoMap.get(ApparelDomainConstants.SELECT_FREELY_DYABLE);
                        StringList finishIdList = (StringList)infoMap.get("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to.id");
                        StringList finishTypeList = (StringList)infoMap.get("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to.type");
                        StringList finishNameList = (StringList)infoMap.get("from["+ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH+"].to."+ApparelDomainConstants.SELECT_TRIM_FINISH);
                        
                        hmCCDataInfo.put("trimSizeOID",trimSizeOID);
                        hmCCDataInfo.put("trimSizeValue",trimSize);
                        hmCCDataInfo.put("isFreeDyable",freeDyable);  
                        hmCCDataInfo.put("finishIdList",finishIdList);
                        hmCCDataInfo.put("finishTypeList",finishTypeList);
                        hmCCDataInfo.put("finishNameList",finishNameList);
                        }
                        }
                        else
                		{
                        	// A trim size value that does not split into three parts is treated as
                        	// no trim size at all.
                        	doRMContainsTrimSize = false;                        	
                        	hmCCDataInfo.put("doRMContainsTrimSize", doRMContainsTrimSize);                        
                		}
                        }
                		else{
                			doRMContainsTrimSize = false;
                    		hmCCDataInfo.put("doRMContainsTrimSize", doRMContainsTrimSize);
                		}
                		// Each customer choice column is decided separately; rmValues holds the
                		// column ids collected from the table definition.
                		for(int index=0;index<rmValues.size();index++){
                		    String sCurrentColumnName = (String)rmValues.get(index);			    
                		    String isPrimary = (String)mapBOMData.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
                		    // Only rows whose dye-to-match value is false in any case use their
                		    // own column data; any other value, including null, takes the primary
                		    // material's choice for the column.
                		    if("false".equalsIgnoreCase((String)mapBOMData.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH))){
			                Map mapCurrentColumnData = (Map)mapBOMData.get("key_CC_" +sCurrentColumnName);
			                if(mapCurrentColumnData != null){
			                	String colRelId = (String)mapCurrentColumnData.get(
			                	"frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
			                    String sType = (String)mapCurrentColumnData.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");

			                    // Trim finish
			                    if(doRMContainsTrimSize && isTrimSizeMatched && ApparelDomainConstants.TYPE_TRIM_FINISH.equals(sType))
			                    {
			                    	String trimFinishName = (String)mapCurrentColumnData.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_TRIM_FINISH);
			                    	StringList finishNameList = (StringList)hmCCDataInfo.get("finishNameList");
				                    // A trim finish choice is kept when the sizes matched; the
				                    // continue moves straight to the next column.
				                    hmCCDataInfo.put(sCurrentColumnName, mapCurrentColumnData);
				                    continue;
			                    }
			        			else if(doRMContainsTrimSize && isTrimSizeMatched && ApparelDomainConstants.TYPE_COLOR.equals(sType))
			        			{
			        				StringList finishIdList = (StringList)hmCCDataInfo.get("finishIdList");
			        				hmCCDataInfo.put(sCurrentColumnName, mapCurrentColumnData);
			        			}
			        			
			        			else if(doRMContainsTrimSize && !isTrimSizeMatched)
			        			{
			        				// The replaced row had a trim size but the replacing object
			        				// has no matching size, so the column receives the shared
			        				// empty map and is left blank.
			        				hmCCDataInfo.put(sCurrentColumnName,hmSelectableCCData);
			        			}
				                else if(!doRMContainsTrimSize && colRelId != null && slColorIds.contains(colRelId))
				                {
				                	// Without a trim size, a colour choice is kept only when its
				                	// id is among the replacing object's approved colors or
				                	// washes.
				                	hmCCDataInfo.put(sCurrentColumnName, mapCurrentColumnData);
				                }
				                else if(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(sType))
				                {
				                    // Color assignment choices are carried over regardless of
				                    // approvals.
				                    hmCCDataInfo.put(sCurrentColumnName, mapCurrentColumnData);
				                }
		        				else{// FOR OTHER TYPE
		        					hmCCDataInfo.put(sCurrentColumnName, hmSelectableCCData);
		        				}
		        			}
		        			else
		        				hmCCDataInfo.put(sCurrentColumnName, hmSelectableCCData);
                		    }
                		    else{//Dye to match of primary material
                  		    	// Dye-to-match rows copy the primary material's choice for the
                  		    	// same column, or get a new empty map when the primary material
                  		    	// has none.
                  		    	Map hm = (Map)hmPrimaryRMInfo.get("key_CC_"+sCurrentColumnName);
                  		    	if(hm != null)
                  		    		hmCCDataInfo.put(sCurrentColumnName, hm);
                  		    	else
                  		    		hmCCDataInfo.put(sCurrentColumnName, new HashMap());
                		    }
			            }
                		// Keyed by the replacing object id and the replaced connection id, the
                		// same pair prepareXMLForReplace uses for its lookup.
                		hmCustomColumnData.put(objectId+"||"+sRelativeRelId,hmCCDataInfo);
                }
		    }		    
		}catch(Exception e){
		    // Errors are printed and whatever was collected is returned, so a failure can yield a
		    // map holding only the freely dyable value and the rows done before it.
		    e.printStackTrace();  
		}
		return hmCustomColumnData;
	    }

		/**
		 * Reads the object's type and asks the FAOemxRawMaterial getMaterialType JPO for the
		 * material type string written into the Material_Type column.
		 */
		private String getMaterialTypeInfo(Context context,DomainObject dobj) throws Exception{
			String materialType="";
			StringList selectList = new StringList();
			String OType = "type";
			selectList.addElement(OType);
			Map map = dobj.getInfo(context, selectList);
			String rawMaterialType= (String)map.get(OType);
			Map programMap = new HashMap();
			programMap.put("rawMaterialType", rawMaterialType);
			String strFormChar=(String)JPO.invoke(context,"FAOemxRawMaterial",null,"getMaterialType",JPO.packArgs(programMap),String.class);
		    return strFormChar;
		}
		
		/**
		 * Reads the BOM attributes of each given connection in one call and returns one map per
		 * connection, in the returned order, keyed by attribute name rather than by selectable,
		 * the same shape getPMDTMInfo returns. Failures are printed and the rows built so far are
		 * returned.
		 */
		private MapList getMaterialInfo(Context context,StringList relIds){
		    MapList mlBOMInfo = new MapList();
		    try{
				String[] oidsIds = (String[])relIds.toArray(new String[0]);
				StringList objectSelects = new StringList();
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL+"]"); 
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH+"]");
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_SORT_ORDER+"]");
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION+"]");
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_NET_USAGE+"]");
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_QUANTITY+"]");                
				objectSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE+"]");                
				MapList relInfo = DomainRelationship.getInfo(context, oidsIds, objectSelects);
			        
			    // Each result map holds primary, dye-to-match, sort order, location, net usage,
			    // quantity and group type; prepareXMLForReplace reads the map at the same index as
			    // the selected connection.
			    for(int i=0; i < relInfo.size();i++){
			    	HashMap hmBOMInfo = new HashMap();
			    	Map rels = (Map)relInfo.get(i);
			    	String ATTR_GROUP_TYPE = (String)rels.get(ApparelDomainConstants.SELECT_GROUP_TYPE);
			    	String ATTR_ISPRIMARYMATERIAL = (String)rels.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
			        String ATTR_ISDYETOMATCH = (String)rels.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
			        String ATTR_SORTORDER = (String)rels.get(ApparelDomainConstants.SELECT_SORT_ORDER);
			        String ATTR_COMPONENTLOCATION = (String)rels.get(ApparelDomainConstants.SELECT_COMPONENT_LOCATION);
			        String ATTR_NETUSAGE = (String)rels.get(ApparelDomainConstants.SELECT_NET_USAGE);
			        String ATTR_QUANTITY = (String)rels.get(ApparelDomainConstants.SELECT_QUANTITY);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL,ATTR_ISPRIMARYMATERIAL);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH,ATTR_ISDYETOMATCH);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_SORT_ORDER,ATTR_SORTORDER);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION,ATTR_COMPONENTLOCATION);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_NET_USAGE,ATTR_NETUSAGE);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_QUANTITY,ATTR_QUANTITY);
			        hmBOMInfo.put(ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE,ATTR_GROUP_TYPE);
			        mlBOMInfo.add(hmBOMInfo);
			    }
		    }catch(Exception e){
		        e.printStackTrace();  
		    }
		    return mlBOMInfo;  
		}


    /**
     * Builds the add XML that inserts the replacing material below each replaced row and carries
     * over its primary or dye-to-match role, sort, location, usage, quantities, trim size and
     * customer choice columns. Replaced rows come from the parallel semicolon lists
     * selectedRMRowIds and selectedRMRelIds; the replacing object comes from the first
     * emxTableRowId or, in ReplaceWithLatestRevision mode, the last revision of materialId. The
     * replacement is also recorded in the cached operation map.
     */
    public String prepareXMLForReplace(Context context, HashMap paramMap, HttpServletRequest request, ServletContext servletContext) throws Exception {
        StringBuffer                    xmlBuffer           = new StringBuffer();
        request.getHeader("Accept-Language");

        // Both labels are read once in the context locale and reused for every row.
        String              primaryMatLabel     = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.PrimaryMaterial.label");
        String              dyeToMatchLabel     = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.DyeToMatchMaterial.label");
        try{
            Map                         columnMap;
            String                      pasteRowId;
            StringList                  trimSizeValList;
            StringList                  trimSizeKeyList;


            // emxTableRowId holds the picked replacement; emxTableRowIdActual is only passed
            // through to the custom JPO.
            String[] strTableRowIdArr = request.getParameterValues("emxTableRowId");
            String[] strTableRowIdActArr = request.getParameterValues("emxTableRowIdActual");
            xmlBuffer.append("<mxRoot>");
            xmlBuffer.append("<action>");
            xmlBuffer.append("add");
            xmlBuffer.append("</action>");
            xmlBuffer.append("<data status=\"pending\" pasteBelowOrAbove= \"true\">");
            String productId = request.getParameter("productId");
            String materialType = request.getParameter("materialType");
            String selectedRMRowIds= request.getParameter("selectedRMRowIds");
            String selectedRMRelIds = request.getParameter("selectedRMRelIds");
            String bomTableTimeStampForCC = request.getParameter("bomTableTimestamp");
            String selectedTableValue = request.getParameter("selectedTableValue");
            String QuantitySizeDetails = request.getParameter("QuantitySizeDetails");
            // QuantitySizeDetails must be JSON keyed by connection id, each value an array with
            // one object per size column; it is parsed for every table view.
            JSONObject jsonQuantitySizeDetails = new JSONObject(QuantitySizeDetails);
            
            MapList sizeList = CFFUtil.getSizeColumns(context, productId);
            // Footwear products default to the color view further down when no table was selected.
            boolean isFootWear = ((DomainObject.newInstance(context, productId)).isKindOf(context,ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS));
			
			String rowIdToReplace = "";
			if("ReplaceWithLatestRevision".equals(request.getParameter("mode")))
			{
				// The last revision of the given material becomes the replacing object, and its
				// material type is looked up when the request gave none.
				String strObjectId=request.getParameter("materialId");
				selectedRMRelIds=request.getParameter("relId");
				selectedRMRowIds=request.getParameter("rowId");
				if(!UIUtil.isNullOrEmpty(strObjectId))
				{			
		        	DomainObject dom=DomainObject.newInstance(context,strObjectId);
	                String latestRevObject = ((dom.getLastRevision(context)).getObjectId());
	                rowIdToReplace = latestRevObject;
					if(UIUtil.isNullOrEmpty(materialType))
	                {
						materialType = getMaterialTypeInfo(context,dom);
	                }
	    
				}
			}
			else {
				// A leading pipe is dropped, then the text before the next pipe is the object id.
				// Example: "|A|B|0,1" becomes "A|B|0,1" and yields A.
				if(strTableRowIdArr[0].indexOf("|")==0 ){
					strTableRowIdArr[0]=strTableRowIdArr[0].substring(1);
				}
				rowIdToReplace = strTableRowIdArr[0].substring(0, strTableRowIdArr[0].indexOf("|"));
			}
			// A TBD material type is resolved from the replacing object's own type.
			if(ApparelDomainConstants.TYPE_TBD.equals(materialType))
            {                
                DomainObject materialDom = DomainObject.newInstance(context,rowIdToReplace);
                materialType = getMaterialTypeInfo(context,materialDom);

            }
            HttpSession session = request.getSession(false);
            // The operation map must already exist in the cache; it is filled during the loop and
            // written back once at the end.
            Map operationsMap = (Map)CacheUtil.getCacheObject(context,"operationMap"+productId);
            
            // Get customerChoiceOID List
            UITableIndented uitablesession = (UITableIndented)session.getAttribute("indentedTableBean");
            
            // Columns of the table instance identified by the timestamp; those with a CC id are
            // customer choice columns.
            MapList colMapList = uitablesession.getColumns(bomTableTimeStampForCC);
            HashMap cCMap = prepareCustomerChoiceToColumnNameList(context,colMapList);
            StringList ccOIDList = (StringList)cCMap.get("ccOIDList");
            // The helper key is removed so that the map holds only column id to column name pairs
            // for the loops below.
            cCMap.remove("ccOIDList");
            
            // Column data for every selected row is prepared before any XML is written.
            HashMap replaceAttributeMap = doReplaceOpertionProcessing(context,rowIdToReplace,ccOIDList,paramMap,request,servletContext);
            String isFreelyDyable = (String)replaceAttributeMap.get(ApparelDomainConstants.SELECT_FREELY_DYABLE);
            StringList txnTargetIds         = ApparelUtil.split(selectedRMRowIds, ";");
            StringList selectedIdList = ApparelUtil.split(selectedRMRelIds, ";");
            // The full list of replaced connection ids is recorded for later processing of the
            // replace.
            operationsMap.put("replacedRMIdRelList",selectedIdList);
            String[] selectedIdArr = (String[])selectedIdList.toArray(new String[0]);
            
            MapList MaterialInfo = new MapList();
			// In the size view the attributes come from the database for each connection instead
			// of from the cached BOM rows.
			if("BOMSizeView".equals(selectedTableValue))
			{
				MaterialInfo = getMaterialInfo(context, selectedIdList);
			}
            
            // The configuration page content is loaded as properties; its CustomParamXMLJPOForCC
            // and CustomParamXMLJPOForSizes entries each name a program:method pair.
            byte[] bytes                                            = MqlUtil.mqlCommand(context,
                    "print page 'FAOBOMTableConfiguration' select content dump", true).getBytes("UTF-8");
            ByteArrayInputStream byteArrayInputStream               = new ByteArrayInputStream(bytes);
            Properties  properties= new Properties();
            properties.load(byteArrayInputStream);

            String ctxProductType = request.getParameter("ctxProductType");
			// With no table chosen, BOM templates and footwear products use the color view.
			if(UIUtil.isNullOrEmpty(selectedTableValue) && ("BOM Template".equalsIgnoreCase(ctxProductType) || isFootWear))
              {
				selectedTableValue = "BOMColorView"; 
              }
			
            String propertyValue;
			// The Boolean comparison is true exactly when the selected table is BOMColorView.
			if(Boolean.valueOf("BOMColorView".equals(selectedTableValue)).equals(Boolean.valueOf(true)))
            {
                propertyValue = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC");
            }
            else
            {
                propertyValue = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes");
            }
            String             customJPOProgram ="";
            String              customJPOMethod = "";
            HashMap reqMap = new HashMap(); 
			// Only a value containing a colon is used; the text before it is the JPO program and
			// the text after it the method. Example: "P:m" gives program P and method m.
			if((!(UIUtil.isNullOrEmpty(propertyValue))) && propertyValue.contains(":")){
				StringTokenizer strTokens = new StringTokenizer(propertyValue, ":");
				customJPOProgram = strTokens.nextToken();
				customJPOMethod = strTokens.nextToken();
				Enumeration eNumParam = request.getParameterNames();
			    while(eNumParam.hasMoreElements())
			    {
			        String name=(String)eNumParam.nextElement();
					if("emxTableRowId".equals(name) || "emxTableRowIdActual".equals(name))
						continue;
			        reqMap.put(name,request.getParameter(name));
			    }
			}
			// The custom JPO receives the copied request parameters, product id, row ids, replaced
			// connection ids and the replacing object id.
			Map executeMap = new HashMap();
			executeMap.put("request", reqMap);
			executeMap.put("pid", productId);
			executeMap.put("strTableRowIds", strTableRowIdArr);
            executeMap.put("emxTableRowIdActual", strTableRowIdActArr);
            executeMap.put("replacedRMIdRelList",selectedIdList);
            executeMap.put("replacerRMOID",rowIdToReplace);
			MapList customParamMapList = null;
			if((!(UIUtil.isNullOrEmpty(customJPOProgram))) && (!(UIUtil.isNullOrEmpty(customJPOMethod)))) {
				// A null result becomes an empty list, so every later lookup yields an empty map
				// rather than failing.
				MapList tempmap = (MapList)JPO.invoke(context, customJPOProgram, null, customJPOMethod, JPO.packArgs(executeMap), MapList.class);
				customParamMapList = (tempmap != null) ? tempmap : new MapList();
            }
            
            // One item per replaced row; the same index pairs the paste row id with the replaced
            // connection id.
            for(int j=0 ; j < selectedIdArr.length; j++)
            {

                int isDTM = 0;
                pasteRowId = (String)txnTargetIds.get(j);
                String selectedId  = (String)selectedIdList.get(j);
                
                Map customParamMap = getMatchedMap(selectedId,customParamMapList,true);

                // Columns this method writes itself are removed from the custom data so they are
                // not written twice by updateXMLForCustomAttribute.
                customParamMap.remove("Identifier");
                customParamMap.remove("Material_Type");
                customParamMap.remove("Group_Type");
                customParamMap.remove("Sort");
                
                
                // The item carries the replacing object with no connection id yet, pasted below
                // the replaced row.
                xmlBuffer.append("<item oid=\"");
                xmlBuffer.append(encodeXml(rowIdToReplace));
                xmlBuffer.append("\" relId=\"\"");
                xmlBuffer.append(" pid=\"");
                xmlBuffer.append(encodeXml(productId));
                xmlBuffer.append("\" relType=\"relationship_EBOM\"");
                xmlBuffer.append(" pasteBelowToRow=\"" + encodeXml(pasteRowId) + "\">");
                xmlBuffer.append("<column name= \"Replaced_With\">");
                xmlBuffer.append(encodeXml(selectedId));
                xmlBuffer.append("</column>");                
                xmlBuffer.append("<column name= \"Material_Type\">");
                xmlBuffer.append(encodeXml(materialType));
                xmlBuffer.append("</column>");

				// Role, sort, location, usage, quantity and group come from the cached row with
				// the replaced connection id; in the size view they are taken instead from the
				// database values at the same index.
				Map map = getPMDTMInfo(context,selectedId,request,servletContext);

				if("BOMSizeView".equals(selectedTableValue))
				{
					map = (Map)MaterialInfo.get(j);
				}
                String primaryMat 	= (String)map.get(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
                String dyeToMatch 	= (String)map.get(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH);
                String sortOrder	= (String)map.get(ApparelDomainConstants.ATTRIBUTE_SORT_ORDER);
                String location		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION);
                String quantity		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_QUANTITY);
				String netUsage		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_NET_USAGE);
				String groupType		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE);
                
                // A trim is only dye-to-match when it is also freely dyable
                if (materialType.equals(ApparelDomainConstants.TYPE_TRIM))
                 {
             	// The freely dyable value must be exactly "TRUE", while the dye-to-match flag is
             	// compared without case; a trim that fails either test is written as not
             	// dye-to-match.
             	if ("true".equalsIgnoreCase(dyeToMatch) &&  "TRUE".equals(isFreelyDyable))
				{
					dyeToMatch	= "true";
			}
					else
			{
				dyeToMatch	= "false";
			}
                 }

				// The group type is appended as read, without XML escaping.
				xmlBuffer.append("<column name= \"Group_Type\">");
				xmlBuffer.append(groupType);
				xmlBuffer.append("</column>");
                // Primary material takes precedence over dye-to-match; a row that is neither gets
                // no PM_DTM column at all.
                if("true".equalsIgnoreCase(primaryMat)){
                    xmlBuffer.append("<column name= \"PM_DTM\" actual=\"PM\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(primaryMatLabel, true));
                    xmlBuffer.append("</column>");
                }
                else if("true".equalsIgnoreCase(dyeToMatch)){
					// The size view writes an empty PM_DTM column for dye-to-match rows and leaves
					// isDTM at 0.
					if("BOMSizeView".equals(selectedTableValue))
					{
						xmlBuffer.append("<column name= \"PM_DTM\" actual=\" \">");
						xmlBuffer.append("");
						xmlBuffer.append("</column>");
					}else{

                    xmlBuffer.append("<column name= \"PM_DTM\" actual=\"DTM\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(dyeToMatchLabel, true));
                    xmlBuffer.append("</column>");
                    isDTM=1;
					}
                }

                // The sort order is written both as the actual value and as the displayed text.
                xmlBuffer.append("<column name= \"Sort\" actual=\""+sortOrder+"\">");
                xmlBuffer.append(sortOrder);
                xmlBuffer.append("</column>");
                xmlBuffer.append("<column name= \"Location\" actual=\""+location+"\">");
                // A non-empty location is shown through the resource key emxApparel.Location. plus
                // the location with spaces turned into underscores. Example: "Front Panel" looks
                // up emxApparel.Location.Front_Panel.
                if(!"".equals(location)){
                    StringBuffer locationkey=new StringBuffer("emxApparel.Location.");
                    locationkey.append(location.replace(" ","_"));
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(),locationkey.toString()), true));
                }

                else{
                    xmlBuffer.append(location);
                }
                xmlBuffer.append("</column>");
                
                

                // Trim sizes of the replacing object, read one level along Size Record, decide
                // which size cells can be carried over.
                StringList objectSelects = new StringList(4);
        		objectSelects.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
        		
        		objectSelects.addElement("type");
        		objectSelects.addElement("name");
        		objectSelects.addElement("revision");
        		
        		trimSizeValList = new StringList();
        		trimSizeKeyList = new StringList();
                
        		MapList trimSizeList = (DomainObject.newInstance(context, rowIdToReplace)).getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD, ApparelDomainConstants.TYPE_TRIM_SIZE, objectSelects, null, false, true, (short)1, null, null, 0);
        			for (int k = 0; k < trimSizeList.size(); k++) {
        				StringBuffer tempStrBuf = new StringBuffer(100);
        				columnMap   = (Map) trimSizeList.get(k);
        				// trimSizeValList holds the displayed sizes and trimSizeKeyList the
        				// matching "type|name|revision" keys, at the same indexes.
        				trimSizeValList.add((String)columnMap.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]"));
        				tempStrBuf.append((String)columnMap.get("type"));
        				tempStrBuf.append("|");
        				tempStrBuf.append((String)columnMap.get("name"));
        				tempStrBuf.append("|");
        				tempStrBuf.append((String)columnMap.get("revision"));
        				trimSizeKeyList.add(tempStrBuf.toString());
        			}
        				
                	// The JSON must contain the replaced connection id; getJSONArray throws
                	// otherwise and the whole replace fails.
                	JSONArray jsonDetailsArray = jsonQuantitySizeDetails.getJSONArray(selectedId);
					if("BOMSizeView".equals(selectedTableValue))
					{
                	// Size column k pairs with object k of the JSON array, so both must list the
                	// sizes in the same order.
                	for(int k=0;k<sizeList.size();k++){
                        columnMap   = (Map) sizeList.get(k);
                        String Name		= (String)columnMap.get("name");
                        // Each size column is addressed by its attribute alias, giving column
                        // names such as Quantity_ followed by the alias.
                        String Value    = FrameworkUtil.getAliasForAdmin(context, "attribute", Name,true);
                        JSONObject SizeColumn = jsonDetailsArray.getJSONObject(k);
                        String SizeQuantity = SizeColumn.getString("Quantity_"+ Value);
                        if(!UIUtil.isNullOrEmpty(SizeQuantity)){
                        xmlBuffer.append("<column name=\"Quantity_"+Value+"\" actual=\""+encodeXml(SizeQuantity)+"\">");
                        xmlBuffer.append(encodeXml(SizeQuantity));
                        xmlBuffer.append("</column>");
						}
                        String TrimSizeDisplay = SizeColumn.getString("TrimSize_"+Value+"_Display");
						String TrimSizeActual = SizeColumn.getString("TrimSize_"+Value+"_Actual");
						
						int trimSizeIndex = trimSizeValList.indexOf(TrimSizeDisplay);

						// A trim size cell is written only when both its display and actual values
						// are present and the displayed size exists on the replacing object; its
						// actual value becomes that size's "type|name|revision" key.
						if(!(UIUtil.isNullOrEmpty(TrimSizeDisplay)) && !(UIUtil.isNullOrEmpty(TrimSizeActual)) && trimSizeValList.contains(TrimSizeDisplay)){
														
							xmlBuffer.append("<column name=\"TrimSize_"+Value+"\" actual=\""+trimSizeKeyList.get(trimSizeIndex)+"\">");
							xmlBuffer.append(encodeXml(TrimSizeDisplay));
							xmlBuffer.append("</column>");
						}
					}}
					else
					{
                // Outside the size view a single Quantity column carries the replaced row's
                // quantity.
                xmlBuffer.append("<column name= \"Quantity\" actual=\""+ quantity +"\">");
                xmlBuffer.append(quantity);
                xmlBuffer.append("</column>");
					
					}
                
                xmlBuffer.append("<column name= \"Usage\">");
                xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(netUsage, true));
                xmlBuffer.append("</column>");
				// Every customer choice gets a PMDTM flag for this row: "false" when a
				// dye-to-match label was written, "true" otherwise, including primary and plain
				// rows.
				for(int k=0;k<ccOIDList.size();k++){
                    String ccOID = (String)ccOIDList.get(k);
                    operationsMap.put(ccOID + "||" + selectedId + "||" + "PMDTM",(isDTM==1) ? "false" : "true"); 
                }
                //--------------------Update CR Operation in cache
                for( int k=0; k< selectedIdList.size(); k++){
                    // Each pass marks all selected connections as replaced, so with several rows
                    // the same puts are repeated with the same result.
                    operationsMap.put("operation"+selectedIdList.get(k),"replace");
                }
                // operation Map for customerchoices
                
                Map ccListMap = new HashMap();
                // The prepared column data is looked up with the replacing object id and the
                // replaced connection id.
                if(replaceAttributeMap != null){
                    ccListMap = (Map)replaceAttributeMap.get(rowIdToReplace + "||"+ selectedId);
                }
                 boolean isTrimSizeMatched = false;
                 if(!(ccListMap == null || "".equals(ccListMap)))
                 {
					// The Size column is written only when the replaced row had a trim size; its
					// actual value is "size||freely dyable in lower case||size record id", for
					// example "M||true||" followed by the id.
					isTrimSizeMatched = (Boolean)ccListMap.get("doRMContainsTrimSize"); 
                 }
                if(isTrimSizeMatched)
                {
                	 if((Boolean)ccListMap.get("isTrimSizeMatched"))
					 {
						String trimSizeOid = (String)ccListMap.get("trimSizeOID");
						String trimSizeValue = (String)ccListMap.get("trimSizeValue");
						String isSizeFreeDyable = (String)ccListMap.get("isFreeDyable");
						StringBuilder tempstrbuild = new StringBuilder(16);
						tempstrbuild.append(trimSizeValue);
						tempstrbuild.append("||");
						tempstrbuild.append(isSizeFreeDyable.toLowerCase());
						tempstrbuild.append("||");
						tempstrbuild.append(trimSizeOid);
						xmlBuffer.append("<column name= \"Size\" actual=\"" + tempstrbuild.toString() + "\">");
						xmlBuffer.append(trimSizeValue);
						xmlBuffer.append("</column>");
					 }
					 else
					 {
						 // A trim size without a match on the replacing object leaves the Size
						 // cell empty.
						 xmlBuffer.append("<column name= \"Size\" >");
						 xmlBuffer.append("");
						 xmlBuffer.append("</column>");
					 }
                }
                 // The first pass writes the customer choice text cells; a second pass below
                 // writes their swatch cells.
                 for(int k=0;k<ccOIDList.size();k++){ 
                     String ccOID    = (String)ccOIDList.get(k);
                     String colName  = (String)cCMap.get(ccOID);
                     Map ccMap = (Map)ccListMap.get(ccOID);
                     boolean isColorChoice = false;
                     boolean isImageChoice = false;
                     boolean isCAChoice = false;
                    if(ccMap != null && ccMap.size() > 0){   
                        String cChoiceNameType = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
                        String cChoiceNameId = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
                        String imageTrimFinish = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_COLORSWATCHORIMAGE+"]");
                        // A trim finish counts as a colour choice when it uses a colour swatch and
                        // as an image choice when it uses an image.
                        if(ApparelDomainConstants.TYPE_COLOR.equals(cChoiceNameType) || ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Color Swatch".equals(imageTrimFinish))))
                            isColorChoice = true;
                        else if(ApparelDomainConstants.TYPE_PRINT.equals(cChoiceNameType) || ApparelDomainConstants.TYPE_WASH.equals(cChoiceNameType) ||  ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Image".equals(imageTrimFinish))))
                            isImageChoice = true;
                        else if(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(cChoiceNameType))
                            isCAChoice = true;
                        
                        if(isColorChoice){
                            String r = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
                            String g = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
                            String b = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
                            // Missing RGB parts default to 255, and an all-white result is written
                            // as "invalid". Example: red 12, green empty, blue 40 gives
                            // "12,255,40".
                            r = (r == null || "".equals(r) || "null".equals(r)) ? "255" : r;
                            g = (g == null || "".equals(g) || "null".equals(g)) ? "255" : g;
                            b = (b == null || "".equals(b) || "null".equals(b)) ? "255" : b;
                            StringBuilder rgbTemp = new StringBuilder(10);
                            rgbTemp.append(r);rgbTemp.append(",");rgbTemp.append(g); rgbTemp.append(",");rgbTemp.append(b);  
                            String rgb = rgbTemp.toString().equals("255,255,255") ? "invalid" : rgbTemp.toString();
                            StringBuilder actualStr1 = new StringBuilder();
                            String displayStr = "";
                            // The actual value has the form "choice id||rgb||type".
                            actualStr1.append(cChoiceNameId);actualStr1.append("||");actualStr1.append(rgb);
                            
                            actualStr1.append("||");actualStr1.append(cChoiceNameType);
                                                    
                            // Swatch trim finishes show the finish name with "::" and the article
                            // number when there is one.
                            if("Use Color Swatch".equals(imageTrimFinish))
                            {
                            	String trimFinishValue = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]");
                            	String articleNumber = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_ARTICLE_NUMBER + "]");
                            	displayStr = trimFinishValue;
                            	if(!"".equals(articleNumber))
                            	{
                            		displayStr +="::"+articleNumber;
                            	}
                            }
                            else
                            {
                            	// Other colour choices show the marketing name, or "-" when it is
                            	// empty.
                            	displayStr =(String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
                            	displayStr= (displayStr == null || "".equals(displayStr)) ? "-" : displayStr;                    
                            }
                            xmlBuffer.append("<column name= \"" + colName + "\" actual=\"" + actualStr1.toString() + "\" >");
                            xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(displayStr, true));
                            xmlBuffer.append("</column>");
                            
                        }else if(isImageChoice){
                            // Image choices carry "invalidRGB" in place of the colour part of the
                            // actual value.
                            StringBuilder actualStr2 = new StringBuilder();
                            actualStr2.append(cChoiceNameId);actualStr2.append("||");actualStr2.append("invalidRGB");actualStr2.append("||");actualStr2.append(cChoiceNameType);  
                            
                            String displayStr = "";
                            if("Use Image".equals(imageTrimFinish))
                            {
                            	String trimFinishValue = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]");
                            	String articleNumber = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_ARTICLE_NUMBER + "]");
                            	displayStr = trimFinishValue;
                            	if(!"".equals(articleNumber))
                            	{
                            		displayStr +="::"+articleNumber;
                            	}                            	
                            }
                            else
                            {
         
								displayStr = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME + "]");
								displayStr= (displayStr == null || "".equals(displayStr)) ? "-" : displayStr;                  
                            }
                            xmlBuffer.append("<column name= \"" + colName + "\" actual=\"" + actualStr2.toString() + "\" >");                                
                            xmlBuffer.append(displayStr);
                            xmlBuffer.append("</column>");  

                        }else if(isCAChoice){
                            // Color assignments carry "invalid" in place of the colour part and
                            // show their marketing name or "-".
                            StringBuilder actualStr2 = new StringBuilder();
                            actualStr2.append(cChoiceNameId);actualStr2.append("||");actualStr2.append("invalid");actualStr2.append("||");actualStr2.append(cChoiceNameType);  
                            
                            String displayStr = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
                            displayStr= (displayStr == null || "".equals(displayStr)) ? "-" : displayStr;                    

                            xmlBuffer.append("<column name= \"" + colName + "\" actual=\"" + actualStr2.toString() + "\" >");                                
                            xmlBuffer.append(displayStr);
                            xmlBuffer.append("</column>");  
                        }    
                    }
                    else{
                        // Columns without data are written empty so the cell is cleared for the
                        // new row.
                        xmlBuffer.append("<column name= \"" + colName + "\" >");
                        xmlBuffer.append("");
                        xmlBuffer.append("</column>");
                    }
                 }  
                 
                 
                 // Swatch cells use the column name plus "swatch" and are rendered as HTML.
                 for(int k=0;k<ccOIDList.size();k++){
                     
                     String ccOID    = (String)ccOIDList.get(k);                          
                     String colName  = (String)cCMap.get(ccOID);                   
                     String colNameSwatch = colName + "swatch";
                     
                     Map ccMap = (Map)ccListMap.get(ccOID);
                     boolean isColorChoice = false;
                     boolean isImageChoice = false;
                     if(ccMap != null && ccMap.size() > 0){
                        String cChoiceNameType = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
                        String cChoiceNameId = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
                        String imageTrimFinish = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_COLORSWATCHORIMAGE+"]");
                        if(ApparelDomainConstants.TYPE_COLOR.equals(cChoiceNameType) || ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Color Swatch".equals(imageTrimFinish))))
                            isColorChoice = true;
                        else if(ApparelDomainConstants.TYPE_PRINT.equals(cChoiceNameType) || ApparelDomainConstants.TYPE_WASH.equals(cChoiceNameType) ||  ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Image".equals(imageTrimFinish))))
                            isImageChoice = true;
                        
                        if(isColorChoice){
                            // These RGB values are used as read, without the white default applied
                            // to the text cells.
                            String r = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_RED_COLOR_VALUE+"]");
                            String g = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_GREEN_COLOR_VALUE+"]");
                            String b = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_BLUE_COLOR_VALUE+"]");

                            String actualVal = "<img src =\"../common/images/utilSpacer.gif\" align=\"middle\" style=\"background: RGB(" + r + "," + g + ","
                                                    + b + "); width:25px; height: 25px; vertical-align:middle;\"/>";
                            StringBuffer actualVal2 = new StringBuffer(32);
                            actualVal2.append("<div align=\"center\">");actualVal2.append(actualVal);actualVal2.append("</div>");
                            xmlBuffer.append("<column name= \"" + colNameSwatch + "\" isHTML=\"true\">");                                
                            xmlBuffer.append(actualVal2.toString());
                            xmlBuffer.append("</column>");  
                            
                        }else if(isImageChoice){
                            // swatch image taken from the cached print image data
                            Map refreshMap = (Map) CacheUtil.getCacheObject(context, "allPrintToImageData"+productId);
                            // The image URL is looked up by the choice object id in the cached
                            // print image data.
                            String imageURL = (String) refreshMap.get(cChoiceNameId);                            
                            String str = "<img  src =\"../common/images/utilSpacer.gif\" align=\"middle\" width=\"25px\" height=\"25px\" vertical-align=\"middle\" style=\"background: url(" + imageURL + "); \"/>";                            
                            StringBuffer str1 = new StringBuffer(32);
                            str1.append("<div align=\"center\">");str1.append(str.toString());str1.append("</div>");  

                            xmlBuffer.append("<column name= \"" + colNameSwatch + "\" isHTML=\"true\" >");                                
                            xmlBuffer.append(str1.toString());
                            xmlBuffer.append("</column>");  
                        }
                    }
                    else{
                        
                        xmlBuffer.append("<column name= \"" + colNameSwatch + "\" >");                                
                        xmlBuffer.append("");
                        xmlBuffer.append("</column>");   
                    }
                 }   
                
                // Custom JPO columns are written after the standard ones.
                updateXMLForCustomAttribute(customParamMap,xmlBuffer);
                
				// A fresh identifier from getTimestamp distinguishes the new row.
				xmlBuffer.append("<column name= \"Identifier\">");
				xmlBuffer.append(getTimestamp());
				xmlBuffer.append("</column>");                 
                
                xmlBuffer.append("</item>");

            }
            // The updated operation map is written back once, after all rows.
            CacheUtil.setCacheObject(context, "operationMap"+productId, operationsMap);
            xmlBuffer.append("</data>");
            xmlBuffer.append("</mxRoot>");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return xmlBuffer.toString();
    }

    /**
     * Escapes the five XML special characters one character at a time; null stays null. Example:
     * Tom's "A&B" becomes Tom&#39;s &quot;A&amp;B&quot;. Because each character is handled once,
     * existing entity text such as &lt; is escaped again to &amp;lt;.
     */
    private static String encodeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


	/**
	 * Builds the add XML for objects picked in a search, one item per emxTableRowId, all pasted
	 * below referenceNode with the given group type and relationship. When no row ids are sent the
	 * result is the empty string. The cached operation map is replaced by a new empty map.
	 */
	public String prepareXMLForAdd(Context context, HashMap inputData, HttpServletRequest request, ServletContext servletContext) throws Exception {
		StringBuffer treeXML = new StringBuffer();
		request.getHeader("Accept-Language");
		String strresourceBundle = "emxApparelAcceleratorStringResource";
		try {
			String[] excludeIds = request.getParameterValues("emxTableRowId");
			String[] emxTableRowIdActual = request.getParameterValues("emxTableRowIdActual");
			if (excludeIds != null) {
				treeXML.append("<mxRoot>");
				treeXML.append("<action>");
				treeXML.append("add");
				treeXML.append("</action>");
				treeXML.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");
				String jpoMethodName = request.getParameter("customParam");
				String className = "";
				String methodName = "";
				HashMap requestMap = new HashMap();
				// A custom JPO named in customParam is used only when isConfiguredCustomParamJPO
				// finds it on the configuration page.
				if (!UIUtil.isNullOrEmpty(jpoMethodName) && jpoMethodName.contains(":") && isConfiguredCustomParamJPO(context, jpoMethodName)) {
					StringTokenizer tokenizer = new StringTokenizer(jpoMethodName, ":");
					className = tokenizer.nextToken();
					methodName = tokenizer.nextToken();
					Enumeration enu = request.getParameterNames();
					while (enu.hasMoreElements()) {
						String paramName = (String) enu.nextElement();
						if ("emxTableRowId".equals(paramName) && "emxTableRowIdActual".equals(paramName)) {
							continue;
						}
						requestMap.put(paramName, request.getParameter(paramName));
					}
				}
				String parentOId = request.getParameter("productId");
				String relName = request.getParameter("srcDestRelName");
				String materialTypeFromTree = request.getParameter("materialType");
				String groupType = request.getParameter("groupType");
				String sortOrder = request.getParameter("latestSortOrder");
				String pasteBelowToRow = request.getParameter("referenceNode");

				// Starting an add discards any operations recorded earlier for this product.
				CacheUtil.setCacheObject(context, "operationMap" + parentOId, new HashMap());

				// strTableRowIds receives just the object id of each row, while excludeIds keeps
				// the rest and is passed to the custom JPO.
				String strTableRowIds[] = new String[excludeIds.length];

				for (int i = 0; i < excludeIds.length; i++) {
					// strip a leading separator
					if (excludeIds[i].indexOf("|") == 0) {
						excludeIds[i] = excludeIds[i].substring(1);
					}
					// keep only the object id in front of the first separator
					if (excludeIds[i].indexOf("|") >= 0)
						strTableRowIds[i] = excludeIds[i].substring(0, excludeIds[i].indexOf("|"));
					else
						strTableRowIds[i] = excludeIds[i];
				}
				int size = strTableRowIds.length;

				double lastSelectedSortOrder = 0.0;
				// "NaN" counts as 1.0. Example: latestSortOrder "5" with three rows gives 5 + 3 −
				// 1 = 7.0; walking the rows from last to first writes 7.0, 6.0 and 5.0, so the
				// first row gets the lowest value.
				if (sortOrder != null && !"".equals(sortOrder)) {
					if ("NaN".equals(sortOrder)) {
						sortOrder = "1.0";
					}
					lastSelectedSortOrder = Double.parseDouble(sortOrder) + size - 1;
				}

				StringList busSelectable = new StringList();
				busSelectable.addElement(DomainConstants.SELECT_ID);
				busSelectable.addElement(DomainConstants.SELECT_TYPE);
				// Object ids and types are read in one call; the loop below walks the returned
				// rows from last to first.
				MapList elementInfo = DomainObject.getInfo(context, strTableRowIds, busSelectable);

				Map argumentMap = new HashMap();
				argumentMap.put("request", requestMap);
				argumentMap.put("strTableRowIds", excludeIds);
				argumentMap.put("emxTableRowIdActual", emxTableRowIdActual);
				argumentMap.put("pid", parentOId);
				MapList customAttributeList = null;

				if (!UIUtil.isNullOrEmpty(className) && !UIUtil.isNullOrEmpty(methodName)) {
					MapList tempList = (MapList) JPO.invoke(context, className, null, methodName, JPO.packArgs(argumentMap), MapList.class);
					customAttributeList = tempList != null ? tempList : new MapList();
				}
				for (int k = (elementInfo.size() - 1); k >= 0; k--) {
					Map bomInfo = (Map) elementInfo.get(k);
					String tempId = (String) bomInfo.get(DomainConstants.SELECT_ID);

					// Unless products are being added, the material type is recomputed from each
					// object's own type, and the result also stays in materialTypeFromTree for the
					// earlier rows.
					if (!materialTypeFromTree.equals(ApparelDomainConstants.TYPE_PRODUCTS)) {
						Map argsMap = new HashMap();
						argsMap.put("rawMaterialType", (String) bomInfo.get(DomainConstants.SELECT_TYPE));
						materialTypeFromTree = (String) JPO.invoke(context, "FAOemxRawMaterial", null, "getMaterialType", JPO.packArgs(argsMap), String.class);
					}
					// Custom rows are matched on their id value here, not on a connection id.
					Map matchedMap = getMatchedMap(tempId, customAttributeList, false);

					matchedMap.remove("Identifier");
					matchedMap.remove("Material_Type");
					matchedMap.remove("Group_Type");
					matchedMap.remove("Sort");

					treeXML.append("<item oid=\"");
					treeXML.append(tempId);
					treeXML.append("\" relId=\"\"");
					treeXML.append(" pid=\"");
					treeXML.append(parentOId);
					treeXML.append("\"");
					treeXML.append(" pasteBelowToRow=\"");
					treeXML.append(pasteBelowToRow + "\"");
					treeXML.append(" relType=\"");
					treeXML.append(relName);
					treeXML.append("\">");
					treeXML.append("<column name= \"Material_Type\">");
					treeXML.append(materialTypeFromTree);
					treeXML.append("</column>");

					treeXML.append("<column name= \"Group_Type\">");
					treeXML.append(groupType);
					treeXML.append("</column>");

					treeXML.append("<column name= \"Identifier\">");
					treeXML.append(getTimestamp());
					treeXML.append("</column>");

					treeXML.append("<column name= \"Sort\">");
					treeXML.append(lastSelectedSortOrder);
					treeXML.append("</column>");
					// Each earlier row gets a value one lower, matching the order described above.
					lastSelectedSortOrder--;
					updateXMLForCustomAttribute(matchedMap, treeXML);
					treeXML.append("</item>");
				}
				treeXML.append("</data>");
				treeXML.append("</mxRoot>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return treeXML.toString();
	}

	/**
	 * Builds the add XML for clipboard or collection items. Each item's group and material type
	 * come from the product configuration, and each is placed below the last row of its group with
	 * the next sort value for that group. Footwear products, and templates whose product types
	 * include footwear, always use the color view.
	 */
	public String prepareXMLForAddFromClipboard(Context context, HttpServletRequest request) throws Exception {
		DomainObject domainObj = DomainObject.newInstance(context, request.getParameter("objectId"));
		String showSizeCategoryMatrix = "false";
		StringList slSelectable = new StringList();
		slSelectable.add(DomainConstants.SELECT_NAME);
		slSelectable.add(DomainConstants.SELECT_TYPE);
		slSelectable.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		StringList slProductType = new StringList();
		Map pmcProductInfoMap = domainObj.getInfo(context, slSelectable);
		String strProductType = (String) pmcProductInfoMap.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		String strType = (String) pmcProductInfoMap.get(DomainConstants.SELECT_TYPE);
		// The product's own Product Type list, comma-separated, is used when present; otherwise
		// its object type.
		if (UIUtil.isNotNullAndNotEmpty(strProductType)) {
			slProductType.addAll(ApparelUtil.split(strProductType, ","));
		} else {
			slProductType.add(strType);
		}
		if (domainObj.isKindOf(context, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
			showSizeCategoryMatrix = "true";
		} else if (domainObj.isKindOf(context, ApparelDomainConstants.TYPE_BOM_TEMPLATE)) {
			StringList slTemplateProductType = ApparelUtil.split(
					domainObj.getAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_PRODUCT_TYPE), ",");
			for (int i = 0; i < slTemplateProductType.size(); i++) {
				if (mxType.isOfParentType(context, (String) slTemplateProductType.get(i), ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
					showSizeCategoryMatrix = "true";
					break;
				}

			}

		}
		// Item ids come from the CollectionItems parameter, then the CollectionItems request
		// attribute, then the first token of each emxTableRowId.
		String emxTableRowId[] = request.getParameterValues("CollectionItems");
		if (null == emxTableRowId) {
			emxTableRowId = (String[]) request.getAttribute("CollectionItems");
		}
		if (null == emxTableRowId) {
			String emxTableRowIdTemp[] = request.getParameterValues("emxTableRowId");
			int size = emxTableRowIdTemp.length;
			emxTableRowId = new String[size];
			StringTokenizer stIds = null;
			for (int i = 0; i < size; i++) {
				// StringTokenizer skips empty tokens, so a leading pipe is ignored and the first
				// real id is taken.
				stIds = new StringTokenizer(emxTableRowIdTemp[i], "|");
				String stId = stIds.nextToken();
				emxTableRowId[i] = stId;
			}
		}

		// resolve group type and material type of each pasted object
		String strGroupType[] = new String[emxTableRowId.length];
		String strMaterialType[] = new String[emxTableRowId.length];

		DomainObject doObj = null;
		StringList slObjectSelects = new StringList();
		slObjectSelects.addElement(DomainConstants.SELECT_ID);
		slObjectSelects.addElement(DomainConstants.SELECT_TYPE);
		slObjectSelects.addElement("type.derived");
		slObjectSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
		for (int i = 0; i < emxTableRowId.length; i++) {
			doObj = DomainObject.newInstance(context, emxTableRowId[i]);
			Map map = doObj.getInfo(context, slObjectSelects);
			String sRelType = (String) map.get(DomainConstants.SELECT_TYPE);
			String isKindOfProduct = (String) map.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
			String strProductType1 = "";
			// The first product type that accepts the object's type is used; if none does, the
			// loop ends on the last product type in the list.
			for (int j = 0; j < slProductType.size(); j++) {
				strProductType1 = (String) slProductType.get(j);
				if (ConfigurationUtil.isValidRawMaterialForPoduct(context, strProductType1, sRelType))
					break;
			}
			Map grpMaterialMap = ConfigurationUtil.getGroupTypeAndMaterialTypeForRawMaterial(context, strProductType1, sRelType);
			strGroupType[i] = (String) grpMaterialMap.get("groupType");
			strMaterialType[i] = (String) grpMaterialMap.get("materialType");
			// Objects that are products override the configured group and material type with the
			// Products type.
			if ("TRUE".equals(isKindOfProduct)) {
				strGroupType[i] = ApparelDomainConstants.TYPE_PRODUCTS;
				strMaterialType[i] = ApparelDomainConstants.TYPE_PRODUCTS;
			}
		}

		StringBuffer treeXML = new StringBuffer();
		request.getHeader("Accept-Language");
		String strresourceBundle = "emxApparelAcceleratorStringResource";
		try {
			if (emxTableRowId != null) {
				treeXML.append("<mxRoot>");
				treeXML.append("<action>");
				treeXML.append("add");
				treeXML.append("</action>");
				treeXML.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");

				String result = MqlUtil.mqlCommand(context, "print page 'FAOBOMTableConfiguration' select content dump", true);
				byte[] bytes = result.getBytes("UTF-8");
				ByteArrayInputStream is = new ByteArrayInputStream(bytes);
				Properties properties = new Properties();
				properties.load(is);

				String userSelectedTable = request.getParameter("userSelectedTable");
				// An empty choice, or any footwear product, selects the color view.
				if (UIUtil.isNullOrEmpty(userSelectedTable) || "true".equals(showSizeCategoryMatrix)) {
					userSelectedTable = "BOMColorView";
				}
				Boolean table = userSelectedTable.equals("BOMColorView");
				String jpoMethodName = "";
				// read the custom JPO for the selected table from the configuration page
				if (table.equals(true)) {
					jpoMethodName = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC");
				} else {
					jpoMethodName = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes");
				}
				String className = "";
				String methodName = "";
				HashMap requestMap = new HashMap();
				if (!UIUtil.isNullOrEmpty(jpoMethodName) && jpoMethodName.contains(":")) {
					StringTokenizer tokenizer = new StringTokenizer(jpoMethodName, ":");
					className = tokenizer.nextToken();
					methodName = tokenizer.nextToken();
					Enumeration enu = request.getParameterNames();
					while (enu.hasMoreElements()) {
						String paramName = (String) enu.nextElement();
						if ("emxTableRowId".equals(paramName) && "emxTableRowIdActual".equals(paramName)) {
							continue;
						}
						requestMap.put(paramName, request.getParameter(paramName));
					}
				}

				String parentOId = request.getParameter("productId");
				String relName = request.getParameter("srcDestRelName");
				String sSortObject = request.getParameter("latestSortOrder");
				String rowIdObject = request.getParameter("lastRowIds");

				// parse the sort order per group type
				if (sSortObject.contains("\\") || sSortObject.contains("%27")) {
					sSortObject = sSortObject.replaceAll("%27", "'");
					sSortObject = sSortObject.replaceAll("\\\\", "");
				}
				// Escaped JSON from the page is cleaned before parsing: %27 becomes a single quote
				// and backslashes are removed.
				JSONObject sortJSON = new JSONObject(sSortObject);

				// parse the last row id per group type
				if (rowIdObject.contains("\\") || rowIdObject.contains("%27")) {
					rowIdObject = rowIdObject.replaceAll("%27", "'");
					rowIdObject = rowIdObject.replaceAll("\\\\", "");
				}
				JSONObject rowIdJSON = new JSONObject(rowIdObject);
				// pasteBelowToRow and emxTableRowIdActual are sized to the item count; only the
				// first is filled.
				String pasteBelowToRow[] = new String[strGroupType.length];

				double lastSelectedSortOrder = 0.0;
				String[] emxTableRowIdActual = new String[strGroupType.length];

				// The operation map is emptied only if it exists; no new map is created here.
				Map operationMap = (Map) CacheUtil.getCacheObject(context, "operationMap" + parentOId);
				if (operationMap != null) {
					operationMap.clear();
					CacheUtil.setCacheObject(context, "operationMap" + parentOId, operationMap);
				}
				// increase the group type specific sort order by one for each pasted object
				int size = emxTableRowId.length;
				double lastSelectedSortOrderTemp = 0.0;
				// Each group's latest sort value is first raised by the number of its items.
				// Example: group G at 10 with two items becomes 12; the backward loop then writes
				// 11 for the second item and 10 for the first.
				for (int i = 0; i < size; i++) {

					lastSelectedSortOrderTemp = Double.parseDouble(sortJSON.getString(strGroupType[i]));

					lastSelectedSortOrderTemp = lastSelectedSortOrderTemp + 1;
					sortJSON.put(strGroupType[i], lastSelectedSortOrderTemp);

				}

				// The original row parameters are passed unchanged to the custom JPO, together
				// with the resolved item ids.
				String[] emxTableRowIdTemp = request.getParameterValues("emxTableRowId");
				String[] templateEmxTableRowIdTemp = request.getParameterValues("emxTableRowIdActual");

				Map argumentMap = new HashMap();
				argumentMap.put("request", requestMap);
				argumentMap.put("pid", parentOId);
				argumentMap.put("strTableRowIds", emxTableRowIdTemp);
				argumentMap.put("emxTableRowIdActual", templateEmxTableRowIdTemp);
				argumentMap.put("collectionItemList", emxTableRowId);
				MapList customAttributeList = null;

				if (!UIUtil.isNullOrEmpty(className) && !UIUtil.isNullOrEmpty(methodName)) {
					MapList tempList = (MapList) JPO.invoke(context, className, null, methodName, JPO.packArgs(argumentMap), MapList.class);
					customAttributeList = tempList != null ? tempList : new MapList();
				}

				// Items are written from last to first, each taking one less than the stored group
				// value and storing it back.
				for (int k = (emxTableRowId.length - 1); k >= 0; k--) {
					String tempId = emxTableRowId[k];
					// row id to paste the object below
					pasteBelowToRow[k] = rowIdJSON.getString(strGroupType[k]);

					// group type specific sort order
					double sortVal = Double.parseDouble(sortJSON.getString(strGroupType[k]));
					sortVal = sortVal - 1;

					Map matchedMap = getMatchedMap(tempId, customAttributeList, false);

					matchedMap.remove("Identifier");
					matchedMap.remove("Material_Type");
					matchedMap.remove("Group_Type");
					matchedMap.remove("Sort");

					treeXML.append("<item oid=\"");
					treeXML.append(tempId);
					treeXML.append("\" relId=\"\"");
					treeXML.append(" pid=\"");
					treeXML.append(parentOId);
					treeXML.append("\"");
					treeXML.append(" pasteBelowToRow=\"");
					treeXML.append(pasteBelowToRow[k] + "\"");
					treeXML.append(" relType=\"");
					treeXML.append(relName);
					treeXML.append("\">");
					treeXML.append("<column name= \"Material_Type\">");
					treeXML.append(strMaterialType[k]);
					treeXML.append("</column>");
					treeXML.append("<column name= \"Group_Type\">");
					treeXML.append(strGroupType[k]);
					treeXML.append("</column>");
					treeXML.append("<column name= \"Sort\">");
					treeXML.append(sortVal);
					treeXML.append("</column>");
					sortJSON.put(strGroupType[k], sortVal);

					treeXML.append("<column name= \"Identifier\">");
					treeXML.append(getTimestamp());
					treeXML.append("</column>");

					updateXMLForCustomAttribute(matchedMap, treeXML);
					treeXML.append("</item>");
				}
				treeXML.append("</data>");
				treeXML.append("</mxRoot>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return treeXML.toString();
	}

	/**
	 * Finds the cached BOM row with the given connection id and returns its primary, dye-to-match,
	 * sort, location, usage, quantity and group values keyed by attribute name. No match or an
	 * error gives an empty map; the BOMData entry must exist for the productId parameter.
	 */
	private HashMap getPMDTMInfo(Context context, String connectionId, HttpServletRequest request, ServletContext servletContext) throws Exception {
		HashMap columnInfo = new HashMap();
		try {
			String productId = request.getParameter("productId");
			MapList bomInfo = (MapList) CacheUtil.getCacheObject(context, "BOMData" + productId);
			Iterator itr = bomInfo.iterator();
			while (itr.hasNext()) {
				Map info = (Map) itr.next();
				String tempRelId = (String) info.get("id[connection]");
				if (connectionId.equals(tempRelId)) {
					String isPrimaryMaterial = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL + "]");
					String isDyeToMatch = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH + "]");
					String sortOrder = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]");
					String componentLocation = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");

					String netUsage = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]");
					String quantity = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_QUANTITY + "]");
					String groupType = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE + "]");

					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL, isPrimaryMaterial);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH, isDyeToMatch);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_SORT_ORDER, sortOrder);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION, componentLocation);

					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_NET_USAGE, netUsage);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_QUANTITY, quantity);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE, groupType);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnInfo;
	}

	/**
	 * Decides from the cached BOM rows whether the selected connections may be removed or
	 * replaced. Result index 0 turns false as soon as a selected row has CanRemove (for remove) or
	 * CanReplace (for replace) set to false; index 1 turns true when a replaced row has
	 * isReplaceAlert set. The scan stops at the first such row. For a permitted remove, each
	 * connection is marked deleteFromBOMDimension in the cached operation map.
	 */
	public boolean[] checkRemoveConditions(Context context, HttpServletRequest request, ServletContext application) throws Exception {
		try {
			boolean[] allowedAction = new boolean[2];
			boolean canRemove = true;

			boolean raisingReplaceAlert = false;
			String operation = request.getParameter("operation");
			String productId = request.getParameter("productId");
			// get the bom data from the cache
			MapList bomList = (MapList) CacheUtil.getCacheObject(context, "BOMData" + productId);
			// An empty cache is rebuilt first, so the checks see the current BOM.
			if (bomList == null || bomList.size() == 0) {
				prePopulateCCAList(context, request, application);
				bomList = (MapList) CacheUtil.getCacheObject(context, "BOMData" + productId);
			}

			// relationship ids of the removed or replaced objects
			String removedOrReplacedRawMaterialRelIds = request.getParameter("removedOrReplacedRawMaterialRelIds");
			request.getParameter("removedRawMaterialIds");
			StringList removedRelIDs = new StringList();
			// A split happens only when a pipe appears after the first character; otherwise the
			// whole parameter is one connection id.
			if (removedOrReplacedRawMaterialRelIds.indexOf("|") > 0) {
				removedRelIDs = ApparelUtil.split(removedOrReplacedRawMaterialRelIds, "|");
			} else {
				removedRelIDs.add(removedOrReplacedRawMaterialRelIds);
			}
			Iterator itr = bomList.iterator();
			boolean iterate = true;
			while (itr.hasNext()) {
				Map bomMap = (Map) itr.next();
				String bomRelId = (String) bomMap.get("id[connection]");
				// check whether the object is being removed or not
				if (removedRelIDs.contains(bomRelId)) {
					String tempstr = "";
					if ("remove".equals(operation)) {
						tempstr = (String) bomMap.get("CanRemove");
					} else if ("replace".equals(operation)) {
						tempstr = (String) bomMap.get("CanReplace");
						String isReplaceAlert = (String) bomMap.get("isReplaceAlert");
						if ("true".equalsIgnoreCase(isReplaceAlert)) {
							raisingReplaceAlert = true;
							iterate = false;
						}
					}

					if ("false".equalsIgnoreCase(tempstr)) {
						canRemove = false;
						iterate = false;
					}
				}
				// The first blocking or alerting row ends the scan, so later rows are not checked.
				if (!iterate)
					break;
			}
			if ("remove".equals(operation) && canRemove == true) {
				Map operationMap = (Map) CacheUtil.getCacheObject(context, "operationMap" + productId);
				for (int i = 0; i < removedRelIDs.size(); i++) {
					String relId = (String) removedRelIDs.get(i);
					if (!UIUtil.isNullOrEmpty(relId)) {
						// Empty ids are skipped; the operation map must already exist in the
						// cache.
						operationMap.put("operation" + relId, "deleteFromBOMDimension");
					}
				}
				CacheUtil.setCacheObject(context, "operationMap" + productId, operationMap);
			}

			allowedAction[0] = canRemove;
			allowedAction[1] = raisingReplaceAlert;

			return allowedAction;
		} catch (Exception e) {
			// Any failure aborts the context's current transaction before the exception is
			// rethrown.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Accepts a program:method value only when it equals one of the two custom JPO entries on the
	 * configuration page, so request input can only select a JPO listed there.
	 */
	private static boolean isConfiguredCustomParamJPO(Context context, String jpoMethodName) throws Exception {
		String result = MqlUtil.mqlCommand(context, "print page 'FAOBOMTableConfiguration' select content dump", true);
		Properties properties = new Properties();
		properties.load(new ByteArrayInputStream(result.getBytes("UTF-8")));
		return jpoMethodName.equals(properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC"))
				|| jpoMethodName.equals(properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes"));
	}

	/**
	 * Delegates the base-to-version BOM sync to the FAOUpdateBOM JPO; failures are printed and not
	 * rethrown, so loading the BOM page continues.
	 */
	public void synchUpBaseAndVersionBOM(Context context, String baseProductId, String versionProductId) throws Exception {
		try {
			Map argsMap = new HashMap();
			argsMap.put("baseProductId", baseProductId);
			argsMap.put("versionProductId", versionProductId);
			JPO.invoke(context, "FAOUpdateBOM", null, "synchUpBaseAndVersionBOM", JPO.packArgs(argsMap), Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the dirty flag to true on every version of a base product, inside its own transaction.
	 * Products that are versions, packs or sets are left unchanged. A failure aborts the
	 * transaction and is printed, not rethrown.
	 */
	public void markVersionProductForUpdate(Context context, HttpServletRequest request)throws Exception
	{
		ContextUtil.startTransaction(context, true);
		try{
		DomainObject domVersion = DomainObject.newInstance(context,request.getParameter("productId"));
		StringList loadSelectables = new StringList();
		loadSelectables.add("type");
		loadSelectables.add("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_VERSION+"]");
		loadSelectables.add("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION+"].to.id");
		DomainObject.MULTI_VALUE_LIST.add("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION+"].to.id");
		Map productAttributeMap = domVersion.getInfo(context,loadSelectables);
		String type = (String) productAttributeMap.get("type");

		// The version attribute must read false in any case; any other value, including empty,
		// leaves the versions untouched.
		if("false".equalsIgnoreCase((String)productAttributeMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_VERSION+"]"))
				&& !(ApparelDomainConstants.TYPE_PRODUCT_PACK.equals(type) || ApparelDomainConstants.TYPE_PRODUCT_SET.equals(type)))
		{
		//If it is a base product then mark its versions as dirty.
		StringList versionIds = (StringList)productAttributeMap.get("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION+"].to.id");
		if (versionIds !=null && versionIds.size() >0)
		{
			for(int i=0;i<versionIds.size();i++)
			{
				DomainObject dom = DomainObject.newInstance(context,(String)versionIds.get(i));
				dom.setAttributeValue(context,ApparelDomainConstants.ATTRIBUTE_DIRTY_FLAG,"true");
			}
		}
		}
		ContextUtil.commitTransaction(context);
	} catch (Exception e) {
		ContextUtil.abortTransaction(context);
		e.printStackTrace();
	}
	}

	/**
	 * Delegates to the FAOViewBOM JPO, passing the variant id under bomVariantId, and returns its
	 * list unchanged.
	 */
	public MapList getBOMForBOMVariant(Context context, String bomVariantId)throws Exception {
			MapList mlBOM = null;
			Map plImapMap = new HashMap();
			plImapMap.put("bomVariantId", bomVariantId);
			mlBOM = (MapList) JPO.invoke(context, "FAOViewBOM", null, "getBOMForBOMVariant", JPO.packArgs(plImapMap), MapList.class);

			return mlBOM;

	}

	/**
	 * This method is used to get the BOM hierarchy for the given product.
	 * @param context
	 * @param productId
	 * @param filterMap
	 * @return
	 * @throws Exception
	 */
	public MapList getBOMForProduct(Context context, String productId,Map filterMap)
			throws Exception {
			MapList mlBOM = null;
			Map plImapMap = new HashMap();
			plImapMap.put("givenProductId", productId);
			// The filter map is passed unchanged under mpDimensionCriteria together with the
			// product id.
			plImapMap.put("mpDimensionCriteria", filterMap);
			mlBOM = (MapList) JPO.invoke(context, "FAOViewBOM", null, "getBOMForProduct", JPO.packArgs(plImapMap), MapList.class);

			return mlBOM;
	}

	/**
	 * This method is used to get the BOM which includes all the BOM records irrespective of the dimension values for the product
	 * @param context
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	public static MapList getAllBOMForProduct(Context context, String productId)
			throws Exception {
			MapList mlBOM = null;
			Map plImapMap = new HashMap();
			plImapMap.put("givenProductId", productId);
			// Static so callers without an instance can use it; the JPO receives only the product
			// id.
			mlBOM = (MapList) JPO.invoke(context, "FAOViewBOM", null, "getAllBOMForProduct", JPO.packArgs(plImapMap), MapList.class);

			return mlBOM;
	}

	/**
	 * This method is used to get base BOM of a product
	 * @param context
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	public MapList getBaseBOMForProduct(Context context,String productId)throws Exception
	{
		MapList mlBOM = null;
		Map plImapMap = new HashMap();
		plImapMap.put("givenProductId", productId);
		// Delegates to the FAOViewBOM getBaseBOMForProduct JPO with the product id and returns its
		// list unchanged.
		mlBOM = (MapList) JPO.invoke(context, "FAOViewBOM", null, "getBaseBOMForProduct", JPO.packArgs(plImapMap), MapList.class);

		return mlBOM;

	}
  /**
   * Prepares a product's BOM page: resolves the product and variant, releases the current user's
   * own lock, syncs a version's BOM with its base, recomputes costs for packs and sets, seeds the
   * cache with empty containers, and returns the emxIndentedTable.jsp URL with table, programs,
   * header and dimension filters for the view named by invokefrom.
   */
  public String processBOMURL(Context context, HttpServletRequest request,
	ServletContext application) throws Exception {
		try
		{
			long l1 = System.currentTimeMillis();
			String SPACE			= " ";

	  String objectId			= request.getParameter("objectId");
      String sInvokedFrom		= request.getParameter("invokefrom");
	  String isVariantPage		= request.getParameter("isVariantPage");
	  String selectedTable		= request.getParameter("selectedTable");
      String sBOMVariantPage	= (String) request.getAttribute("BOMVariantPage");
      String sCharSet 			= Framework.getCharacterEncoding(request);


	  //Find the product ID and the BOM Variant ID used for fetching correct BOM
	  Map plProductDetails = findProductIdAndVariantInfo(context, objectId, sInvokedFrom);
	  String productId = (String) plProductDetails.get("objectId");
	  String bomVariantId = (String) plProductDetails.get("bomVariantId");
	  String sExplictVariantName = (String) plProductDetails.get("sExplictVariantName");
	  String isVersion = "";
	  String baseProductId ="";


	  DomainObject domProduct = DomainObject.newInstance(context, productId);
	  String versionOfSelect = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id";
	  StringList objectSelects = new StringList(10);
	  objectSelects.addElement(DomainObject.SELECT_TYPE);
	  objectSelects.addElement(DomainObject.SELECT_CURRENT);
	  objectSelects.addElement(ApparelDomainConstants.SELECT_IS_VERSION);
	  objectSelects.addElement(ApparelDomainConstants.SELECT_IS_LOCKED);
	  objectSelects.addElement(ApparelDomainConstants.SELECT_LOCKED_BY);
	  objectSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
	  objectSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
	  objectSelects.addElement(versionOfSelect);
	  objectSelects.addElement(DomainObject.SELECT_ID);
	  Map productInfo = domProduct.getInfo(context,objectSelects);
	   // The base product id is taken from the Product Version connection when the product is a
	   // version; otherwise it stays empty.
	   if(productInfo.keySet().contains(versionOfSelect))
		{
			Object objVersionID = productInfo.get(versionOfSelect);
			if(objVersionID != null)
			{
				baseProductId = (String) objVersionID;
			}
		}

	  String sLocked = (String)productInfo.get(ApparelDomainConstants.SELECT_IS_LOCKED);
	  String sLockedBy = (String)productInfo.get(ApparelDomainConstants.SELECT_LOCKED_BY);
	  String sUserName = context.getUser();
	  // A lock held by the current user is released on opening, and the info map is updated too so
	  // the header does not show the lock.
	  if ("TRUE".equals(sLocked) && sUserName.equals(sLockedBy)) {
		Map attrList = new HashMap();
		attrList.put(ApparelDomainConstants.ATTRIBUTE_IS_LOCKED, "FALSE");
		attrList.put(ApparelDomainConstants.ATTRIBUTE_LOCKED_BY, "");
		domProduct.setAttributeValues(context, attrList);
		productInfo.put(ApparelDomainConstants.SELECT_IS_LOCKED, "FALSE");
		productInfo.put(ApparelDomainConstants.SELECT_LOCKED_BY, "");
	  }

	  //Get the Info from the domain object

	  String productType = (String)productInfo.get(DomainObject.SELECT_TYPE);// ProductType
	  String sBaseProductId =baseProductId;
	  isVersion = (String)productInfo.get(ApparelDomainConstants.SELECT_IS_VERSION);


	  //Keep the version's BOM in sync with its base product.
	  if("TRUE".equals(isVersion)){
		  // Versions take over their base product's BOM before the page is built.
		  synchUpBaseAndVersionBOM(context,baseProductId,productId);
	  }
      String isKindOfPack = (String)productInfo.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
      String isKindOfSet = (String)productInfo.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);

	  if("TRUE".equals(isKindOfPack)|| "TRUE".equals(isKindOfSet)){
		  processPackAndSetForCostingWhileLoadingBOM(context,productId);
	  }

	  // Every cached entry for the product is replaced with an empty container, so data from an
	  // earlier session is not reused and later clear() calls find their containers.
	  updateCacheWhileLoadingBOM(context,productId);

      //form the url and header
      StringBuffer sbUF = new StringBuffer(150);
      sbUF.append("../common/emxIndentedTable.jsp?");
      sbUF.append("buffer=true");

	  sbUF.append("&ctxProductType=");
      sbUF.append(productType);

	  // The view decides the toolbar, table menu and edit check; packs and the default view both
	  // get the edit toolbar and the FAOAccessController pre-process check.
	  if("Currency".equals(sInvokedFrom)){
		   sbUF.append("&invokedFrom=UserPrefCurrency");
	  }
	  else if("BOMTemplate".equals(sInvokedFrom)){
		   sbUF.append("&categoryTreeName=type_BOMTemplate");
          sbUF.append("&toolbar=FAOSBEditBOMToolbar");
	  }
	  else if("CareInstruction".equals(sInvokedFrom)){
		   sbUF.append("&editLink=false");
		   sbUF.append("&table=FAOProductBOM_CI");

	  }

	  else if("TRUE".equals((String)productInfo.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK))){
		   sbUF.append("&tableMenu=FAOEditBOMViewTableMenu");
		  sbUF.append("&toolbar=FAOSBEditBOMToolbar");
		  sbUF.append("&preProcessJPO=FAOAccessController:preProcessCheckForEdit");
	  }
	  else if("TRUE".equals(sBOMVariantPage))
		{
			sbUF.append("&tableMenu=FAOEditBOMViewTableMenu");
			sbUF.append("&autoFilter=False");

		}
	  else{
		  sbUF.append("&tableMenu=FAOEditBOMViewTableMenu");
		  sbUF.append("&toolbar=FAOSBEditBOMToolbar");
		  sbUF.append("&preProcessJPO=FAOAccessController:preProcessCheckForEdit");
		 }

	  sbUF.append("&expandProgram=FAOViewBOM:getFirstLevelBOMList");
      sbUF.append("&connectionProgram=FAOUpdateBOM:connectComponentToProduct");
	  sbUF.append("&postProcessURL=../fao/FAO_ApparelBOMPostProcessURL.jsp");

      sbUF.append("&cancelProcessURL=../fao/FAO_emxBOMPreProcessAction.jsp");

      if(!"CareInstruction".equals(sInvokedFrom)) {
	  sbUF.append("&table=FAOProductBOMDefault_Edit");
      }

      // The dimension filter names shown for this product drive both the subheader and the
      // CFFEffectivity URL parameters.
      StringList slDimensionFilters = CFFUtil.getDimensionFiltersForBOMDisplay(context, productId);
      //Get the variant definition and add it to the URL
	  MapList mlVariantDefinition	= getVariantDefinition(context,sInvokedFrom,bomVariantId,productId);

      // The variant definition header becomes the URL-encoded subHeader.
      String sHeader = getVariantDefinitionHeader(context, mlVariantDefinition, slDimensionFilters, true, false);
      sbUF.append("&subHeader=" + FrameworkUtil.encodeURL(sHeader, sCharSet));

      sbUF.append(formVariantDefinitionURL(context, slDimensionFilters, mlVariantDefinition, sInvokedFrom));
      if(isVariantPage!= null && isVariantPage.trim().length()>0){
          sbUF.append("&isVariantPage="+ isVariantPage);
        }


      //Select all filters when invoked from the all-BOM view
      if("ALL_BOM_VIEW".equals(sInvokedFrom)){
	     sbUF.append("&selectedFilter=ALL");
      }

		// The parsed header and lock and finalized flags feed getBOMHeader.
		productInfo.put("parsedBOMHeader", UINavigatorUtil.parseHeader(context, "emxApparel.ApparelBOM.Header",productId,
					"ApparelAccelerator", request.getHeader("Accept-Language")));
		sHeader = getBOMHeader(context,sInvokedFrom,productInfo,SPACE,sExplictVariantName,true);

      sbUF.append("&header=" + FrameworkUtil.encodeURL(sHeader, sCharSet));
      sbUF.append("&calculations=true");
      sbUF.append("&inlineIcons=false");
      sbUF.append("&objectCompare=false");
      sbUF.append("&hideRootSelection=true");
      //First time loading, no need to do grouping by default
      sbUF.append("&rowGrouping=false");
      // Row grouping is off on first load but prepared on the Group_Type column.
      sbUF.append("&rowGroupingColumnNames=Group_Type");
      sbUF.append("&editRootNode=false");
      sbUF.append("&expandMultiLevelsJPO=true");
      sbUF.append("&freezePane=");
      sbUF.append(EnoviaResourceBundle.getProperty(context, "emxApparel.ApparelBOM.FreezePaneColumns"));
      sbUF.append("&selection=multiple");
      sbUF.append("&massUpdate=true");
      sbUF.append("&expandLevelFilter=false");
      sbUF.append("&customize=true");
      sbUF.append("&displayView=details");
      sbUF.append("&sortColumnName=Sort");
      sbUF.append("&showClipboard=false");
      sbUF.append("&emxExpandFilter=1");
      sbUF.append("&pagination=0");
      sbUF.append("&suiteKey=ApparelAccelerator");
      sbUF.append("&StringResourceFileId=emxApparelAcceleratorStringResource");
      sbUF.append("&SuiteDirectory=fao");
      sbUF.append("&productID=");
      sbUF.append(productId);
	  sbUF.append("&objectId=");
	  sbUF.append(productId);
	  sbUF.append("&isVersion=");
	  sbUF.append(isVersion);
	  sbUF.append("&baseProductId=");
	  sbUF.append(sBaseProductId);
	  sbUF.append("&bomVariantId=");
	  sbUF.append(bomVariantId);
	  sbUF.append("&emxSuiteDirectory=fao");
	  sbUF.append("&lookupJPO=FAOUpdateBOM:lookupEntries");
	  // A selected table from the request is carried through to the table page.
	  if(selectedTable!=null){
		  sbUF.append("&selectedTable="+selectedTable);
	  }

			long l2 = System.currentTimeMillis();
			LoggingUtil.logEntry(context,"ApparelBOM:processBOMURL() --> "+(l2-l1));
		    return sbUF.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
  }

	/**
	 * Unlocks the product on cancel and clears its BOM data from the cache.
	 */
	public void doCancelProcess(Context context, HttpServletRequest request,
			ServletContext application)throws Exception
	{
	    // The timestamp selects this table instance's stored request map, whose objectId is the
	    // product.
	    String timeStamp	= request.getParameter("timeStamp");
	    HttpSession session	= request.getSession(false);
	    UITableIndented tableBean = (UITableIndented) session.getAttribute("indentedTableBean");
	    if (tableBean != null)
	    {
	    	Map tableControlMap = tableBean.getRequestMap(timeStamp);
			String objectId = (String)tableControlMap.get("objectId");
	    	// The lock is cleared with the context stored on the request, while the cache reset
	    	// below uses the context passed in.
	    	Context tempUserContext=(Context)request.getAttribute("context");
			if(null !=objectId && objectId.trim().length() > 0 ) {
				DomainObject dom = DomainObject.newInstance(tempUserContext,objectId);
				String sLocked = dom.getInfo(tempUserContext,ApparelDomainConstants.SELECT_IS_LOCKED);
				synchronized (_lock) {
				if("TRUE".equals(sLocked)){
					dom.setAttributeValue(tempUserContext,ApparelDomainConstants.ATTRIBUTE_IS_LOCKED,"FALSE");
				}
				}
			}
			// Fresh empty containers replace each cached entry so later handlers start from an
			// empty state; allSizeToFinishData is not among them and keeps its content.
			MapList 	BOMData						=	new MapList();
			Map 	allRawMaterialToClrwayData		=	new HashMap();
			Map 	operationMap					=	new HashMap();
			Map 	allColorPrintWashDataMap		=	new HashMap();
			Map 	allPrintToImageData				=	new HashMap();
			Map 	allRawMatToSizeRecordData		=	new HashMap();
			Map 	rawMatSubcompLinkData			=	new HashMap();
			MapList	applicableColorLibMap			=	new MapList();
			
			CacheUtil.setCacheObject(context, "BOMData"+objectId, BOMData);
			CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData"+objectId, allRawMaterialToClrwayData);
			CacheUtil.setCacheObject(context, "operationMap"+objectId, operationMap);
			CacheUtil.setCacheObject(context, "applicableColorLibMap"+objectId, applicableColorLibMap);
			CacheUtil.setCacheObject(context, "allColorPrintWashDataMap"+objectId, allColorPrintWashDataMap);
			CacheUtil.setCacheObject(context, "allPrintToImageData"+objectId, allPrintToImageData);
			CacheUtil.setCacheObject(context, "allRawMatToSizeRecordData"+objectId, allRawMatToSizeRecordData);
			CacheUtil.setCacheObject(context, "RawMatSubcompLinkData"+objectId, rawMatSubcompLinkData);
	    }
	}

	/**
	 * Returns the type-ahead value for the given row from the cached color/print/wash data.
	 */

	public Map doTypeAheadProcessing(Context context, HttpServletRequest request,
		    ServletContext application)throws Exception{

		// The row id is the second pipe-separated part. Example: "r|A|p" gives A.
		String rowId			= request.getParameter("emxTableRowId");
				if(rowId!=null && rowId.indexOf("|")!=-1){
					rowId=(rowId.split("\\|"))[1];
				}
		String productId 		= request.getParameter("productId");
		String timestamp		= request.getParameter("timestamp");
		
		Map allColorPrintWashDataMap =	(Map)CacheUtil.getCacheObject(context,"allColorPrintWashDataMap"+productId);
		MapList	BOMData			     =	(MapList)CacheUtil.getCacheObject(context,"BOMData"+productId);
		
		// The cached colour, print and wash data is tried first; formTypeAheadMap falls back to
		// the database when the id is missing.
		return formTypeAheadMap(context,allColorPrintWashDataMap,rowId);
	}
	/**
	 * Returns the type-ahead value (size||freely dyable||id) for the trim size of the given row.
	 * @param context
	 * @param request
	 * @param application
	 * @return Map-
	 * 	Map(actualValue,displayValue)
	 * @throws Exception
	 */
	public Map doTypeAheadProcessingTSProdCol(Context context,HttpServletRequest request, ServletContext application)throws Exception{

		// Returns the size type-ahead value of a size record. A missing size gives
		// "blank||invalid||" plus the colour type; otherwise the actual value is "size||freely
		// dyable||row id", for example "M||TRUE||" followed by the id, and the display is the
		// size.
		Map returnMap 			=	new HashMap();
		String sBlankValue		=	"blank||invalid||"+ApparelDomainConstants.TYPE_COLOR;
		String actualValue		=	"";
		String displayValue		=	"";
		String rowId			= 	request.getParameter("emxTableRowId");

			if(rowId!=null && rowId.indexOf("|")!=-1){
				rowId=(rowId.split("\\|"))[1];
			}

			StringList slObjectSelects = new StringList();
			slObjectSelects.addElement(ApparelDomainConstants.SELECT_FREELY_DYABLE);
			slObjectSelects.addElement(ApparelDomainConstants.SELECT_TRIM_SIZE);
			DomainObject doObject = DomainObject.newInstance(context,rowId);
			Map mSizeData	= doObject.getInfo(context,slObjectSelects);
			String sSize	= (String)mSizeData.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
			String sFD		= (String)mSizeData.get(ApparelDomainConstants.SELECT_FREELY_DYABLE);

			StringBuffer sbActualValue	= new StringBuffer();
			if(UIUtil.isNullOrEmpty(sSize)){
				sbActualValue.append(sBlankValue);
			}else{
				sbActualValue.append(sSize);
				sbActualValue.append("||");
				sbActualValue.append(sFD);
				sbActualValue.append("||");
				sbActualValue.append(rowId);
			}
			actualValue		=	sbActualValue.toString();
			displayValue	=  	sSize;
			returnMap.put("actualValue", actualValue);
			returnMap.put("displayValue", displayValue);

			return returnMap;
	}

	/**
	 * Returns the type-ahead value (type|name|revision) for the trim size of the given row.
	 * @param context
	 * @param request
	 * @param application
	 * @return Map-
	 * 	Map(actualValue,displayValue)
	 * @throws Exception
	 */

	public Map doTypeAheadProcessingTrimSizesProductSizes(Context context, HttpServletRequest request, ServletContext application)throws Exception{
		// Returns the trim size of the row's object with "type|name|revision" as the actual value,
		// or the blank colour value when the object has no trim size.
		Map returnMap =	new HashMap();
		String actualValue		=	"";
		String displayValue		=	"";
		String sBlankValue		= 	"blank||invalid||"+ApparelDomainConstants.TYPE_COLOR;
		String rowId			= 	request.getParameter("emxTableRowId");

			if(rowId!=null && rowId.indexOf("|")!=-1){
				rowId=(rowId.split("\\|"))[1];
			}
			StringList slObjectSelects = new StringList();
			slObjectSelects.addElement(DomainObject.SELECT_TYPE);
			slObjectSelects.addElement(DomainObject.SELECT_NAME);
			slObjectSelects.addElement(DomainObject.SELECT_REVISION);
			slObjectSelects.addElement(ApparelDomainConstants.SELECT_TRIM_SIZE);
			DomainObject doObject = DomainObject.newInstance(context,rowId);
			Map mSizeData	= doObject.getInfo(context,slObjectSelects);

			String sType	= (String)mSizeData.get(DomainObject.SELECT_TYPE);
			String sName	= (String)mSizeData.get(DomainObject.SELECT_NAME);
			String sRev		= (String)mSizeData.get(DomainObject.SELECT_REVISION);
			String sSize	= (String)mSizeData.get(ApparelDomainConstants.SELECT_TRIM_SIZE);

			StringBuffer sbActualValue	= new StringBuffer();
			if(UIUtil.isNullOrEmpty(sSize)){
				sbActualValue.append(sBlankValue);
			}else{
				sbActualValue.append(sType);
				sbActualValue.append("|");
				sbActualValue.append(sName);
				sbActualValue.append("|");
				sbActualValue.append(sRev);
			}
			actualValue		=	sbActualValue.toString();
			displayValue	=  	sSize;
			returnMap.put("actualValue", actualValue);
			returnMap.put("displayValue", displayValue);

			return returnMap;
	}
	
/**
	 * Returns the type-ahead value for the Finish column of the given row.
	 *
	 * @param context
	 * @param request
	 * @param application
	 * @return Map(actualValue,displayValue)
	 * @throws Exception
	 */
	public Map getFinishList(Context context, HttpServletRequest request,
			ServletContext application) throws Exception {

		// Derives the finish type-ahead value for a row. With a size entered, the matching size
		// record of the row's material supplies its finishes unless that size is freely dyable;
		// with no size, or a freely dyable one, the row's colorway list applies. The first id
		// found is turned into a type-ahead value, and none gives the blank colour value.
		Map returnFinishList = new HashMap();
		try {

			StringList finishIdList = new StringList();
			boolean freeForAllSize = false;

			String sSizeTypeAhead = request.getParameter("Size");
			String sSize = "";

			// The size is the first part of "size||dyable||id"; for example "M||TRUE||A" gives M.
			if (sSizeTypeAhead != null && !"".equals(sSizeTypeAhead))
				sSize = (ApparelUtil.splitStringToArray(sSizeTypeAhead, "||"))[0];

			String rowId = request.getParameter("emxTableRowId");
			String productId = request.getParameter("productId");

			Map allRawMaterialToClrwayData = (Map) CacheUtil.getCacheObject(
					context, "allRawMaterialToClrwayData" + productId);
			Map allRawMatToSizeRecordData = (Map) CacheUtil.getCacheObject(
					context, "allRawMatToSizeRecordData" + productId);
			Map allColorPrintWashDataMap = (Map) CacheUtil.getCacheObject(
					context, "allColorPrintWashDataMap" + productId);
			Map sizeRecordsMapByRawmat = null;

			if (sSizeTypeAhead != null && !"".equals(sSizeTypeAhead)) {
				if (!"blank".equals(sSize)) {
					String sExpected = sSize;
					String actualSize = "";
					MapList sizeRecordsByPart = (MapList) allRawMatToSizeRecordData
							.get(rowId);
					Map sizeRecordMap;
					// The size records of the row's material are scanned for the entered size; the
					// first match supplies the record and its freely dyable flag.
					for (int j = 0; j < sizeRecordsByPart.size(); j++) {
						sizeRecordMap = (Map) sizeRecordsByPart.get(j);

						actualSize = (String) sizeRecordMap
								.get(ApparelDomainConstants.SELECT_TRIM_SIZE);

						if (sExpected.equals(actualSize)) {
							sizeRecordsMapByRawmat = sizeRecordMap;

							freeForAllSize = ("TRUE"
									.equalsIgnoreCase((String) sizeRecordMap
											.get(ApparelDomainConstants.SELECT_FREELY_DYABLE)));
							break;
						}
					}
				}
			} else {
				// No size at all is treated like a freely dyable size.
				freeForAllSize = true;
			}

			if (sSizeTypeAhead != null && !"".equals(sSizeTypeAhead)
					&& !"blank".equals(sSize)) {
				// The matched record lists its finishes under key_Finish; their ids are collected
				// in order.
				MapList finishListBySize = (MapList) sizeRecordsMapByRawmat
						.get("key_Finish");
				for (int i = 0; i < finishListBySize.size(); i++) {
					Map finishBySize = (Map) finishListBySize.get(i);
					finishIdList.add((String) finishBySize.get("id"));
				}
			}

			// A freely dyable or missing size replaces any finishes found with the row's colorway
			// list.
			if (allRawMaterialToClrwayData != null && freeForAllSize
					&& !"blank".equals(sSize)) {
				finishIdList = (StringList) allRawMaterialToClrwayData
						.get(rowId);
			}

			// Only the first id in the list becomes the type-ahead value.
			if (null != finishIdList && finishIdList.size() > 0) {
				returnFinishList = formTypeAheadMap(context,
						allColorPrintWashDataMap, (String) finishIdList.get(0));
			} else {
				StringBuffer sbFinish = new StringBuffer();
				sbFinish.append("blank");
				sbFinish.append("||");
				sbFinish.append("invalid");
				sbFinish.append("||");
				sbFinish.append(ApparelDomainConstants.TYPE_COLOR);
				returnFinishList.put("actualValue", sbFinish.toString());
				returnFinishList.put("displayValue", " ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return returnFinishList;
	}


    /**
     * Turns an object id into the actualValue and displayValue pair for a type-ahead cell, using
     * the cached data map when it holds the id and the database otherwise. Actual values have the
     * form "id||R,G,B||type"; trim finishes add "||Use Color Swatch" or "||Use Image".
     */
    private Map formTypeAheadMap(Context context, Map dataMap, String objectId) throws Exception {
        // the article number settings are read once from the resource bundle and then kept in the cache
        String strDisplayArticleNumber = CacheUtil.getCacheString(context, "ApparelBOM_displayArticleNumber");
        String finishAtricleDelim = CacheUtil.getCacheString(context, "ApparelBOM_finishAtricleDelim");
        // "notYetRead" marks settings still to be read; the first call stores it and then
        // immediately replaces it with the resource bundle values, so later calls skip both blocks
        // and read only the cache.
        if (null == strDisplayArticleNumber) {
            strDisplayArticleNumber = "notYetRead";
            CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", strDisplayArticleNumber);
            finishAtricleDelim = "";
            CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishAtricleDelim);
        }
        if (null != strDisplayArticleNumber && "notYetRead".equals(strDisplayArticleNumber)) {
            strDisplayArticleNumber = EnoviaResourceBundle.getProperty(context, "emxApparel.Common.DisplayArticleNumber");
            CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", strDisplayArticleNumber);
            finishAtricleDelim = EnoviaResourceBundle.getProperty(context, "emxApparel.Common.FinishAndArticleNoDelimiter");
            CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishAtricleDelim);
        }
        Map apparelTypeAheadMap = new HashMap();
        String actualValue = "";
        String displayValue = "";
        if (dataMap.containsKey(objectId)) {
            Map infoMap = (Map) dataMap.get(objectId);
            String type = (String) infoMap.get("type");
            String colorSwatchOrImage = (String) infoMap.get(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
            // Colour and multi-colour objects give "id||R,G,B||type" with the marketing name
            // shown.
            if (ApparelDomainConstants.TYPE_COLOR.equals(type) || ApparelDomainConstants.TYPE_MULTI_COLOR.equals(type)) {

                StringBuffer sb = new StringBuffer();
                String redColorValue = (String) infoMap.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
                String greenColorValue = (String) infoMap.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
                String blueColorValue = (String) infoMap.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);

                String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                sb.append(objectId);
                sb.append("||");
                sb.append(redColorValue);
                sb.append(",");
                sb.append(greenColorValue);
                sb.append(",");
                sb.append(blueColorValue);
                sb.append("||");
                sb.append(type);

                actualValue = sb.toString();
                displayValue = marketingName;
            } else if (ApparelDomainConstants.TYPE_PRINT.equals(type) || ApparelDomainConstants.TYPE_WASH.equals(type)) {
                StringBuffer sb = new StringBuffer();
                String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                sb.append(objectId);
                sb.append("||");
                sb.append("255,255,255");
                sb.append("||");
                sb.append(type);
                actualValue = sb.toString();
                displayValue = marketingName;

            } else if (ApparelDomainConstants.TYPE_CUSTOMER_CHOICE.equals(type)) {
                StringBuffer sb = new StringBuffer();
                String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                sb.append(objectId);
                sb.append("||");
                sb.append("255,255,255");
                sb.append("||");
                sb.append(type);
                actualValue = sb.toString();
                displayValue = marketingName;

            } else if (ApparelDomainConstants.TYPE_TRIM_FINISH.equals(type)) {
                String trimFinish = (String) infoMap.get(ApparelDomainConstants.SELECT_TRIM_FINISH);
                String articleNumber = (String) infoMap.get(ApparelDomainConstants.SELECT_ARTICLE_NUMBER);
                // The article number is shown only when DisplayArticleNumber is "true" and the
                // number is non-empty, joined with the configured delimiter or "::" when none is
                // set. Example: finish Matte, article 12 and delimiter "/" give Matte/12.
                if ("true".equals(strDisplayArticleNumber) && !"".equals(articleNumber)) {
                    if (!"".equals(finishAtricleDelim)) {
                        displayValue = trimFinish + finishAtricleDelim + articleNumber;
                    } else {
                        displayValue = trimFinish + "::" + articleNumber;
                    }
                } else {
                    displayValue = trimFinish;
                }
                if ("Use Color Swatch".equals(colorSwatchOrImage)) {
                    StringBuffer sb = new StringBuffer();
                    String redColorValue = (String) infoMap.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
                    String greenColorValue = (String) infoMap.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
                    String blueColorValue = (String) infoMap.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
                    sb.append(objectId);
                    sb.append("||");
                    sb.append(redColorValue);
                    sb.append(",");
                    sb.append(greenColorValue);
                    sb.append(",");
                    sb.append(blueColorValue);
                    sb.append("||");
                    sb.append(type);
                    sb.append("||");
                    sb.append("Use Color Swatch");
                    actualValue = sb.toString();
                } else if ("Use Image".equals(colorSwatchOrImage)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(objectId);
                    sb.append("||");
                    sb.append("invalid");
                    sb.append("||");
                    sb.append(type);
                    sb.append("||");
                    sb.append("Use Image");
                    actualValue = sb.toString();
                }

            }
            apparelTypeAheadMap.put("actualValue", actualValue);
            apparelTypeAheadMap.put("displayValue", displayValue);
            
        } else {
            // Objects missing from the cache are read from the database with the same selectables.
            StringList objSelects = new StringList();
            objSelects.addElement("id");
            objSelects.addElement("type");
            objSelects.addElement("name");
            objSelects.addElement(ApparelDomainConstants.SELECT_TRIM_FINISH);
            objSelects.addElement(ApparelDomainConstants.SELECT_ARTICLE_NUMBER);
            objSelects.addElement(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
            objSelects.addElement(ApparelDomainConstants.SELECT_MARKETING_NAME);
            objSelects.addElement(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
            objSelects.addElement(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
            objSelects.addElement(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);

            DomainObject domObject = DomainObject.newInstance(context, objectId);
            Map infoMap = domObject.getInfo(context, objSelects);
            String type = (String) infoMap.get("type");
            String oid = (String) infoMap.get("id");

            if (ApparelDomainConstants.TYPE_TRIM_FINISH.equals(type)) {
                String trimFinish = (String) infoMap.get(ApparelDomainConstants.SELECT_TRIM_FINISH);
                String articleNumber = (String) infoMap.get(ApparelDomainConstants.SELECT_ARTICLE_NUMBER);
                String colorSwatchOrImage = (String) infoMap.get(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);

                StringBuilder strDisplay = new StringBuilder(100);
                strDisplay.append(trimFinish);

                // In this path the delimiter is appended whenever an article number exists,
                // without checking the display setting.
                if (!"".equals(articleNumber)) {

                    strDisplay.append(finishAtricleDelim);
                    strDisplay.append(articleNumber);
                }
                // Double quotes in the display text become &quot; so the text can sit inside a
                // quoted attribute.
                displayValue = FrameworkUtil.findAndReplace(strDisplay.toString(), "\"", "&quot;");

                if ("Use Color Swatch".equals(colorSwatchOrImage)) {
                    String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                    
                    // getColorSwatch applies the white default and turns pure white into
                    // "invalid".
                    String color = getColorSwatch(infoMap);
                    StringBuffer sb = new StringBuffer();
                    sb.append(oid);
                    sb.append("||");
                    sb.append(color);
                    sb.append("||");
                    sb.append(ApparelDomainConstants.TYPE_TRIM_FINISH);
                    sb.append("||");
                    sb.append(colorSwatchOrImage);
                    actualValue = sb.toString();
                } else if ("Use Image".equals(colorSwatchOrImage)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(oid);
                    sb.append("||");
                    sb.append("invalid");
                    sb.append("||");
                    sb.append(ApparelDomainConstants.TYPE_TRIM_FINISH);
                    sb.append("||");
                    sb.append(colorSwatchOrImage);
                    actualValue = sb.toString();
                }
            } else if (ApparelDomainConstants.TYPE_COLOR.equals(type)) {
                String oid1 = (String) infoMap.get("id");
                String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                String color = getColorSwatch(infoMap);
                StringBuffer sb = new StringBuffer();
                sb.append(oid1);
                sb.append("||");
                sb.append(color);
                sb.append("||");
                sb.append(type);
                actualValue = sb.toString();
                displayValue = marketingName;
            } else if (ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(type)) {
                String oid1 = (String) infoMap.get("id");
                String replacedBy = (String) infoMap.get("name");
                String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                // The NA and "-" assignments give "id||invalid||type"; any other assignment uses
                // its marketing name as the actual value.
                if ("NA".equals(replacedBy) || "-".equals(replacedBy)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(oid1);
                    sb.append("||");
                    sb.append("invalid");
                    sb.append("||");
                    sb.append(type);
                    actualValue = sb.toString();
                } else {
                    actualValue = marketingName;
                }
                displayValue = marketingName;
            }

            apparelTypeAheadMap.put("actualValue", actualValue);
            apparelTypeAheadMap.put("displayValue", displayValue);
        }
        return apparelTypeAheadMap;
    }

    /**
     * Reports whether the type's alias is in the pipe-separated SubComponent.ValidTypes setting
     * and, when objectId is sent, whether that object is a footwear product.
     * isMaterialTypeFabricOrTrim is always TRUE.
     */
    public JSONObject getTypePolicyForMaterial(Context context, HttpServletRequest request) throws Exception {
        JSONObject result = new JSONObject();
        String type = request.getParameter("type");
        String objId = request.getParameter("objectId");
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.open(context);
        mqlCommand.executeCommand(context, "print type $1 select $2 dump",
                new String[] { type, "derived" });
        String output = mqlCommand.getResult().trim();
        mqlCommand.close(context);
        String allowedMaterialTypes = EnoviaResourceBundle.getProperty(context, "emxApparel.SubComponent.ValidTypes");
        boolean isSubComponentsEnabled = false;

        if (ApparelUtil.split(allowedMaterialTypes,"|").contains(FrameworkUtil.getAliasForAdmin(context, "type", type, true))) {
            isSubComponentsEnabled = true;
        }
        result.put("isMaterialTypeFabricOrTrim", "TRUE");

        if (null != objId)
            result.put("isFootwearProduct",DomainObject.newInstance(context, objId).isKindOf(context, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS) );
        result.put("hasSubComponent", isSubComponentsEnabled);
        return result;
    }

    /**
     * Runs the parameterized print type command with select derived and returns the trimmed output
     * as parentMaterialType.
     */
    public JSONObject getParentMaterialType(Context context, HttpServletRequest request) throws Exception {
        JSONObject result = new JSONObject();
        String type = request.getParameter("type");
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.open(context);
        mqlCommand.executeCommand(context, "print type $1 select $2 dump",
                new String[] { type, "derived" });
        String parentType = mqlCommand.getResult().trim();
        mqlCommand.close(context);

        result.put("parentMaterialType", parentType);
        return result;
    }

    /**
     * Completes a material newly created from the BOM: creates its subcomponents, links the
     * checked objects as available materials, copies the product's currency onto it, and returns
     * add XML placing it in its BOM group below that group's last row.
     */
    public String createNewComponent(Context context, HttpServletRequest request) throws Exception
    {
    	StringBuffer sb = new StringBuffer();
    	
        String strlatestSortOrderJson = "";
    	
        String newObjectId = request.getParameter("newObjectId");
        String parentId = request.getParameter("objectId");
        String slCount = request.getParameter("slCounter");  
        String sAddTo = request.getParameter("AddTo");  
        
    	
    	strlatestSortOrderJson = request.getParameter("latestSortOrder");
    	JSONObject joLatestSortOrder = new JSONObject(strlatestSortOrderJson);
    	JSONObject joLastRowIds = new JSONObject(request.getParameter("lastRowIds"));
        
        String strLastRowId = "";
        StringList sCheckedObjIds = new StringList();
        int iSlCount = 0;
        // slCounter gives how many checkbox rows the form had; row i is checked when checkboxSL|i
        // is non-empty, and then idSL|i is collected.
        if(null != slCount && slCount.trim().length() > 0)
        iSlCount =  Integer.parseInt(slCount);
        
        for(int i = 0; i < iSlCount; i++)
        {
        	String sChecked = request.getParameter("checkboxSL|"+i);
        	if(null != sChecked && !"".equalsIgnoreCase(sChecked))
        	{
        		sCheckedObjIds.add(request.getParameter("idSL|"+i));
        	}
        }
        
        HashMap programMap = new HashMap();
		Map paramMap = new HashMap();
		Map requestMap = CollectionsUtil.getRequestMapFromHTTPRequest(request);

		paramMap.put("objectId", newObjectId);
		// The subcomponent choice from the form is added to the request map the trigger JPO
		// receives.
		requestMap.put("Sub Component",request.getParameter("SubComponent"));
         
		programMap.put("paramMap", paramMap);
		programMap.put("requestMap", requestMap);
		String[] args = JPO.packArgs(programMap);

		//call trigger jpo
		JPO.invoke(context, "FAORawMaterialSubComponent",
				null, "createSubComponentsForMaterial", args, Void.TYPE);
		
        DomainObject doNewObjectId = DomainObject.newInstance(context, newObjectId);
        
        //connect the checked objects as available materials of the new object
        int iSize = sCheckedObjIds.size();
        if(iSize > 0)
        {
        	for(int i = 0; i < iSize; i++)
        	{
        		// Each checked object is on the from side of Available Materials and the new
        		// material on the to side.
        		DomainRelationship.connect(context, 
        				DomainObject.newInstance(context, (String)(sCheckedObjIds.get(i))), 
        				ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS, 
        				doNewObjectId);
        	}
        }
                
		DomainObject doMasterObj = DomainObject.newInstance(context, parentId);

		StringList objSelects = new StringList();

        objSelects.addElement(ApparelDomainConstants.SELECT_CURRENCY);
		objSelects.addElement("type.kindof["+ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS+"]");
		
		
        
		Map mMasterInfo = doMasterObj.getInfo(context, objSelects);
		
		String strIsFootwearProduct=(String)mMasterInfo.get("type.kindof["+ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS+"]");
		String lastRowId = "";
        Double latestSortOrder = 0.0;

		String strCurrency = (String)mMasterInfo.get(ApparelDomainConstants.SELECT_CURRENCY);  

		String strBOMGroups ="";
		   // Footwear products use the FootwearBOM group list, all others the ApparelBOM list.
		   if("TRUE".equals(strIsFootwearProduct))
		   {   strBOMGroups = EnoviaResourceBundle.getProperty(context,"emxApparel.FootwearBOM.Groups");
		   }
		   else
		   {   strBOMGroups = EnoviaResourceBundle.getProperty(context,"emxApparel.ApparelBOM.Groups");
		   }
		   
		StringList s1 = new StringList();
		if (!UIUtil.isNullOrEmpty(strBOMGroups)) {
		    s1 = ApparelUtil.split(strBOMGroups, ",");
		}
		StringList objectSelects = new StringList();
		for (int i = 0; i < s1.size(); i++) {
		    objectSelects.addElement("type.kindof[" + s1.get(i) + "]");
		}
		objectSelects.addElement("type");
		int matType = -1;
		Map objMap = doNewObjectId.getInfo(context, objectSelects);
                
        
		// The last group whose kindof test is TRUE wins, since the loop does not stop at the first
		// match. Example: groups X,Y with both TRUE give index 1, Y.
		for (int i = 0; i < s1.size(); i++) {

		String strKindOfGroup = "type.kindof[" + s1.get(i) + "]";
			String strIsKindOfGroup = (String) objMap.get(strKindOfGroup);
			if ("TRUE".equals(strIsKindOfGroup)) {
				matType = i;
		    }
		}
        
        String strSubGroup = "";
        
        String sMaterialType = "";
        String sGroupType = "";
        
        if(matType >=0){
        	sMaterialType = (String)s1.get(matType);
			sGroupType = (String)s1.get(matType);
            
        }else{
        	// A material in no listed group keeps its own type and goes into the first group; the
        	// group list must then be non-empty.
        	sMaterialType = (String)objMap.get("type");            
            sGroupType = (String)s1.get(0);
        }
        
        doNewObjectId.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_CURRENCY,strCurrency);
        
		// Both JSON objects must hold the group name; getString throws otherwise.
		lastRowId = joLastRowIds.getString(sGroupType);
		latestSortOrder = Double.parseDouble(joLatestSortOrder.getString(sGroupType));
        

		sb.append("<mxRoot>");
		sb.append("<action>");
		sb.append("add");
		sb.append("</action>");
		sb.append("<message></message>");
		sb.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");
		sb.append("<item oid=\"");
		sb.append(escapeXmlAttribute(newObjectId));
		sb.append("\" relId=\"\"");
		sb.append(" pid=\"" + escapeXmlAttribute(parentId) + "\"");  
		sb.append(" pasteBelowToRow=\"");
		sb.append(escapeXmlAttribute(lastRowId) + "\"");
		sb.append(" relType=\"relationship_EBOM\">");
		// The new row uses the latest sort value of its group unchanged.
		sb.append("<column name= \"Sort\" actual=\"" + latestSortOrder + "\">");
		sb.append(latestSortOrder);
		sb.append("</column>");
        sb.append("<column name= \"Material_Type\">");
        sb.append(sMaterialType);
        sb.append("</column>");
        sb.append("<column name= \"Group_Type\">");
        sb.append(sGroupType);
        sb.append("</column>");
		sb.append("<column name= \"Identifier\">" + getTimestamp() + "</column>");
		sb.append("</item>");
		sb.append("</data>");
		sb.append("</mxRoot>");

		return  sb.toString();
    }

	/**
	 * A null input is returned as null. The ampersand is replaced first so the entities added by
	 * the later replacements are not escaped again. For example, "a<b" becomes "a&lt;b".
	 */
	private static String escapeXmlAttribute(String value)
	{
		if (null == value) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Formats "R,G,B" with 255 for any null, empty or "null" part, and returns "invalid" for pure
	 * white. Example: red empty, green 0, blue 128 give "255,0,128"; all three missing give white
	 * and so "invalid".
	 */
	private String getColorSwatch(Map infoMap)throws Exception
	{
		try{
			StringBuilder sb = new StringBuilder();
			String noColoravailable = "invalid";
		    String redColorValue = (String)infoMap.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
		    String greenColorValue = (String)infoMap.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
		    String blueColorValue = (String)infoMap.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
		    
		    redColorValue = (null==redColorValue || "".equals(redColorValue) || "null".equals(redColorValue)) ? "255" : redColorValue ;
		    greenColorValue = (null==greenColorValue || "".equals(greenColorValue) || "null".equals(greenColorValue)) ? "255" : greenColorValue ;
		    blueColorValue = (null==blueColorValue || "".equals(blueColorValue) || "null".equals(blueColorValue)) ? "255" : blueColorValue ;
		    
		    
		    sb.append(redColorValue);
		    sb.append(",");
		    sb.append(greenColorValue);
		    sb.append(",");
		    sb.append(blueColorValue);
		    
		    String colorSwatch = sb.toString();
		    colorSwatch = "255,255,255".equals(colorSwatch) ? noColoravailable : colorSwatch;
		    
		    return colorSwatch;
		    
		}catch(Exception e){
			throw e;
		}
	}

	
	/**
	 * Builds the actual and display colour values of the child rows of a composite component,
	 * one pair per child row and selected colorway. Rows whose material has no colour for a
	 * colorway get a blank white colour shown as "-".
	 * @param context the user context
	 * @param request carries productId, childData, parentRowObjId, parentCCAData and selectedCCIdList
	 * @param servletContext holds the raw material link data under "RawMatSubcompLinkData"
	 * @return the values keyed by "rowId||colorwayId" plus "ActualValue" or "DisplayValue"
	 * @throws Exception
	 */
	public JSONObject getChildRawMaterialColor(Context context,HttpServletRequest request,ServletContext servletContext) throws Exception{
		
		try{
			// Reads the article number settings once with the same "notYetRead" sentinel scheme as
			// formTypeAheadMap, sharing its cache keys.
			String displayArticleNumber	= CacheUtil.getCacheString(context, "ApparelBOM_displayArticleNumber");
			String finishArticleDelimiter=CacheUtil.getCacheString(context, "ApparelBOM_finishAtricleDelim");
			
			if(displayArticleNumber==null){
				
				displayArticleNumber="notYetRead";
				CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", displayArticleNumber);
				
				finishArticleDelimiter="";
				CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishArticleDelimiter);
			}
			
			if("notYetRead".equals(displayArticleNumber)){
				                                                   
				displayArticleNumber=EnoviaResourceBundle.getProperty(context,"emxApparel.Common.DisplayArticleNumber");
				CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", displayArticleNumber);
				
				finishArticleDelimiter	= EnoviaResourceBundle.getProperty(context,"emxApparel.Common.FinishAndArticleNoDelimiter");
				CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishArticleDelimiter);
			}
			
			 // The link data is read from the servlet context attribute, not from the per-product
			 // cache entry of the same name.
			 Map colorMap     				= (Map) servletContext.getAttribute("RawMatSubcompLinkData");
			 String productId               = request.getParameter("productId");
			/*
			 * "childData": { "childRowValues": [ { "rowId": "1",
			 * "compLocation": "1" } ] }
			 */
			String childData 	= request.getParameter("childData");
			JSONObject json 	= new JSONObject(childData);
			JSONArray childRowValuesArray = (JSONArray) json.get("childRowValues");
			StringList compLocationsList  = new StringList();
			StringList rowIdList          = new StringList();
			// Child rows pair a component location with a table row id; position i of both lists
			// describes the same child.
			for (int i = 0; i < childRowValuesArray.length(); i++) {
				JSONObject eachChild = (JSONObject) childRowValuesArray.get(i);
				String compLocation = (String) eachChild.get("compLocation");
				String rowId        = (String) eachChild.get("rowId");
				compLocationsList.add(i, compLocation);
				rowIdList.add(i, rowId);
			}

			String parentRowObjId = request.getParameter("parentRowObjId");
			String parentCCAData  = request.getParameter("parentCCAData");
			
			// parentCCAData maps each colorway id to the name used in key_CC_ entries.
			JSONObject ccAsJson   = new JSONObject(parentCCAData);
			String selectedCCIdString 	  = request.getParameter("selectedCCIdList");
			String[] selectedCCIdArray    = ApparelUtil.splitStringToArray(selectedCCIdString, "||");
			String parentRowRelId 		  = request.getParameter("parentRowRelId");
			String productListKey 		  = "BOMData"+productId;
			MapList productMapList        = (MapList) CacheUtil.getCacheObject(context, productListKey);
			String ccAssignmentName       = "";
			String ccAssignmentToDisplay  = "";
			JSONObject resultJson= new JSONObject();
			Map rawObjColorinfo = (Map) colorMap.get(parentRowObjId);
			// key_Materials holds the materials linked to the parent row, each with a location and
			// per-colorway choices.
			MapList colorWays = (MapList) rawObjColorinfo.get("key_Materials");
			
			
			
			for (int i = 0; i < selectedCCIdArray.length; i++) {
				
				String colorWayId        = selectedCCIdArray[i];
				
				String eachColorwayName  = (String) ccAsJson.get(colorWayId);
				String type              = "";
				String key               = "";
				String name              = "";
				boolean foundCCA         = false;
				// For each colorway every linked material is scanned; a material without a choice
				// for it gets the blank white value only while no earlier material had one.
				for (Iterator iterator = colorWays.iterator(); iterator.hasNext();) {
					
					Map rawMaterial          = (Map) iterator.next();
					String uniqueId          = (String) rawMaterial.get("id");
					String location          = (String) rawMaterial.get(ApparelDomainConstants.SELECT_COMPONENT_LOCATION);
					
					if(rawMaterial.containsKey("key_CC_"+eachColorwayName)){
					Map colorInfo = (Map) rawMaterial.get("key_CC_"+eachColorwayName);
					String actualValue="";
					String displayValue="";
					foundCCA = true;
					String rowId = "";
					// A material contributes only when its location is one of the child locations,
					// and the child row at that position receives the value.
					if(compLocationsList.contains(location) && colorInfo != null){
						int index = compLocationsList.indexOf(location);
						rowId     = (String) rowIdList.get(index);
						String ccaId  = (String) colorInfo.get("id");
						type     = (String) colorInfo.get("type");
						name     = (String) colorInfo.get("name");
						String cFlag                =(String) colorInfo.get(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
						String Red = (String) colorInfo.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
						String Green              	= (String) colorInfo.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
						String Blue               	= (String) colorInfo.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
						String marketingCA        	= (String) colorInfo.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
						String finishA          	= (String) colorInfo.get(ApparelDomainConstants.SELECT_TRIM_FINISH);
						String articleNo        	= (String) colorInfo.get(ApparelDomainConstants.SELECT_ARTICLE_NUMBER);
						
						
						if(ApparelDomainConstants.TYPE_COLOR.equals(type)){
							
							StringBuffer colorValue = new StringBuffer();
							colorValue.append(ccaId);//0 is RGB CCA Id
							colorValue.append("||");
							colorValue.append(Red);//1 is the R,G,B color Value
							colorValue.append(",");
							colorValue.append(Green);
							colorValue.append(",");
							colorValue.append(Blue);
							colorValue.append("||");
							colorValue.append(type);//2 is type
							actualValue = colorValue.toString();
							displayValue =  marketingCA;
						
						}
						else if (ApparelDomainConstants.TYPE_PRINT.equals(type) || ApparelDomainConstants.TYPE_WASH.equals(type)) {
							
							StringBuffer colorValue = new StringBuffer();
							colorValue.append(ccaId);//0 is Print CCA Id
							colorValue.append("||");
							colorValue.append("255,255,255");
							colorValue.append("||");
							colorValue.append(type);//2 is type
							actualValue = colorValue.toString();
							displayValue =  name;
						}
						else if (ApparelDomainConstants.TYPE_TRIM_FINISH.equals(type)) {
								
								
							if("true".equals(displayArticleNumber) && !"".equals(articleNo)){
								
								if(!"".equals(finishArticleDelimiter)){
									displayValue =  finishA + finishArticleDelimiter + articleNo;
								}else{
									displayValue =  finishA +"::" + articleNo;
								}
							}else{
								displayValue =  finishA;
							}
							
							// In this trim finish form the RGB parts are separated by "||" rather
							// than commas, for example "id||10||20||30||type||Use Color Swatch".
							if ("Use Color Swatch".equals(cFlag)) {
								
								StringBuffer colorValue = new StringBuffer();
								
								colorValue.append(ccaId);
								colorValue.append("||");
								colorValue.append(Red);
								colorValue.append("||");
								colorValue.append(Green);
								colorValue.append("||");
								colorValue.append(Blue);
								colorValue.append("||");
								colorValue.append(type);
								colorValue.append("||");
								colorValue.append("Use Color Swatch");
								actualValue = colorValue.toString();
								
							}else if("Use Image".equals(cFlag)) {
								
								StringBuffer colorValue = new StringBuffer();
								colorValue.append(ccaId);
								colorValue.append("||");
								colorValue.append("invalid");
								colorValue.append("||");
								colorValue.append(type);
								colorValue.append("||");
								colorValue.append("Use Image");
								actualValue = colorValue.toString();
							}
						
						}
						// Results are keyed "rowId||colorwayId" with ActualValue or DisplayValue
						// appended.
						StringBuilder valueBuilder = new StringBuilder();
						valueBuilder.append(rowId).append("||").append(colorWayId);
						key = valueBuilder.toString();
						
						resultJson.put(key+"ActualValue", actualValue);
						resultJson.put(key+"DisplayValue", displayValue);
						
						
					}	
						
					}
					else{
						if(!foundCCA ){
							
							if(compLocationsList.contains(location)){
								int index = compLocationsList.indexOf(location);
								String rowId = (String) rowIdList.get(index);
								
								StringBuilder valueBuilder = new StringBuilder();
								valueBuilder.append(rowId).append("||").append(colorWayId);
								key = valueBuilder.toString();
								valueBuilder = new StringBuilder();
								valueBuilder.append("blank").append("||").append("255,255,255").append("||").append(ApparelDomainConstants.TYPE_COLOR);
								resultJson.put(key+"ActualValue", valueBuilder.toString());
								resultJson.put(key+"DisplayValue", "-");
							}
							
							
						}
					}	
					
				}
			}

			return resultJson;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Inside one outer transaction, flags the product for a PM/DTM sync unless the page is in the
	 * all-values view, and for a base product marks its versions dirty.
	 * markVersionProductForUpdate starts and commits a transaction of its own within this one.
	 */
	public void markBaseAndVersionProductToUpdate(Context context, HttpServletRequest request,
			ServletContext servletContext) throws Exception {

		ContextUtil.startTransaction(context, true);
		try {
			
			
			String timeStamp            = request.getParameter("timestamp");
			String productId            = request.getParameter("productId");
			String isVersion            = request.getParameter("isVersion");
			String isBOMInAllView       = request.getParameter("isBOMInAllView");

			DomainObject ppObj = new DomainObject();
			ppObj = DomainObject.newInstance(context, productId);

			Map attributemap = new HashMap();
			
			// The flag is set only when isBOMInAllView reads false in any case; a missing value
			// leaves it unset.
			if("false".equalsIgnoreCase(isBOMInAllView)){
				attributemap.put(ApparelDomainConstants.ATTRIBUTE_SYNC_PM_DTM, "true");
				ppObj.setAttributeValues(context, attributemap);
			}
			
			if("false".equalsIgnoreCase(isVersion)){
				markVersionProductForUpdate(context,request);
			}
			

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw ex;
		}
		ContextUtil.commitTransaction(context);

	}

	/**
	 * True only when AllFilters names at least one filter and every named filter's value is
	 * exactly ALL. Example: AllFilters "A;B" with A=ALL and B=BASE gives false.
	 */
	public boolean isBOMInAllView(Map paramMap) throws Exception{
		boolean isBOMInAllView = false;
		if(paramMap!=null && paramMap.size() >0){
			String allFiltersString = (String) paramMap.get("AllFilters");
			if(UIUtil.isNotNullAndNotEmpty(allFiltersString)){
				String allFiltersStringDelim = ";";
				String[] allFilters          = allFiltersString.split(allFiltersStringDelim);
				for(int i=0;i<allFilters.length;i++){
					String eachFilter = allFilters[i];
					String selectedFilterValue = (String) paramMap.get(eachFilter);
					
					if(!"ALL".equals(selectedFilterValue)){
						isBOMInAllView = false;
						break;	
					}else{
						isBOMInAllView = true;
					}
					
				}
			}
		}
		return isBOMInAllView;
	}
   
    /*
     * When the product is flagged for PM DTM sync, dye-to-match materials take over the colour
     * assignments of the single primary material; without exactly one primary material their
     * dye-to-match setting and assignments are cleared. The flag is reset afterwards.
     */
    public MapList synchUpPMDTMColorwaysWithinBOM(Context context,MapList materialList,String productId)throws Exception{
    	
    	// Runs in its own transaction; every database change below is committed together at the
    	// end or aborted on the first exception, which is rethrown.
    	ContextUtil.startTransaction(context, true);
    	
    	
		try {
			
			// Ids of the three shared color assignment objects named "-", NA and Other; rows may
			// be linked to them, but they are never deleted here.
			String colorAssignmentId 		= DomainObject.newInstance(context,new BusinessObject(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT,"-","-",ApparelDomainConstants.VAULT_ESERVICE_PRODUCTION)).getId(context);
			String colorAssignmentNA_Id 	= DomainObject.newInstance(context,new BusinessObject(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT,"NA","-",ApparelDomainConstants.VAULT_ESERVICE_PRODUCTION)).getId(context);
			String colorAssignmentOther_Id 	= DomainObject.newInstance(context,new BusinessObject(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT,"Other","-",ApparelDomainConstants.VAULT_ESERVICE_PRODUCTION)).getId(context);			
			
			
			StringList productChoiceIdList 		= new StringList();
			String PRODUCT_CHOICES_ID_SELECT    = "from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES+"].to.id";
			
			// Registered as multi-valued so the colorway ids come back as a StringList even for
			// one colorway.
			DomainObject.MULTI_VALUE_LIST.add(PRODUCT_CHOICES_ID_SELECT);
			
			DomainObject chosenColorwaysObj 	= DomainObject.newInstance(context,productId);
			StringList selectables  			= new StringList(2);
			selectables.addElement(PRODUCT_CHOICES_ID_SELECT);
			selectables.addElement(ApparelDomainConstants.SELECT_SYNCH_PM_DTM);
			Map synchPmDtmcolorwayMap 	 		= chosenColorwaysObj.getInfo(context,selectables);
			StringList fromChoiceIdList   		= (StringList) synchPmDtmcolorwayMap.get("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES+"].to.id");
			productChoiceIdList.addAll(synchPmDtmcolorwayMap.get(PRODUCT_CHOICES_ID_SELECT)!=null?(StringList) synchPmDtmcolorwayMap.get(PRODUCT_CHOICES_ID_SELECT):new StringList());
			
			String syncWithPMDTMValue = (String) synchPmDtmcolorwayMap.get(ApparelDomainConstants.SELECT_SYNCH_PM_DTM);
			
			// Any value other than "true" in any case, including null, skips all changes and
			// leaves the sync flag as it is.
			boolean OKToProceedWithColorUpdates =  new Boolean(syncWithPMDTMValue);
			Map primaryCAMap = null;
			StringList toBeRemovedAssignmentList = new StringList();
			toBeRemovedAssignmentList.addElement(colorAssignmentId);
			toBeRemovedAssignmentList.addElement(colorAssignmentNA_Id);
			toBeRemovedAssignmentList.addElement(colorAssignmentOther_Id);

			int primaryCount=0;
			if(OKToProceedWithColorUpdates){
				// Counts primary rows and keeps the last one found; the outcome depends on whether
				// exactly one exists.
				for (Iterator materIter = materialList.iterator(); materIter.hasNext();) {
					
					Map cINfo = (Map) materIter.next();
					String primaryFlag     =  (String) cINfo.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
					if("true".equalsIgnoreCase(primaryFlag)){
						primaryCAMap = cINfo;
						primaryCount++;
					}
					
				}
				
				if(primaryCount == 1){
					
					for (Iterator materIter = materialList.iterator(); materIter.hasNext();) {
						
						Map cINfo = (Map) materIter.next();
						
						String isDtm           =  (String) cINfo.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
						String connId          =  (String) cINfo.get("id[connection]");
											
						
						if("true".equalsIgnoreCase(isDtm)){
							
							
							
							// Each dye-to-match row is aligned with the primary row colorway by
							// colorway.
							for (int i=0;i< productChoiceIdList.size() ;i++) {
								
								String matColorway_uniqueIdentifierValue = (String) productChoiceIdList.get(i);
								Map primCCMap 		  = new HashMap();
								// The dye-to-match row's current choice map for the colorway, or a
								// new empty map when it has none.
								Map currentCCMap 	  = (Map)((cINfo!=null)?cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue)!=null?cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue):new HashMap():new HashMap());
								if(primaryCAMap != null){
									primCCMap = (Map) primaryCAMap.get("key_CC_"+matColorway_uniqueIdentifierValue);	
								}
								
								
								if(primCCMap!=null && primCCMap.size()>0){
									
									String currentCCAId= (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
									String primaryCCAId= (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
									String primaryCAType      = (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
									
									
									String currentColorChoiceId = (String) currentCCMap.get("id");
									String relId = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
									
									
									// Both rows have a choice and the choices differ, so the
									// dye-to-match choice is replaced.
									if(primaryCCAId !=null && (currentCCAId != null && !primaryCCAId.equals(currentCCAId)) ){
										
										// When the primary points at a shared assignment or at
										// something other than a color assignment, the
										// dye-to-match row is linked to that same object.
										if((toBeRemovedAssignmentList.contains(primaryCCAId)) || (!ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(primaryCAType))){
											
											// Only ids containing a dot are treated as real; the
											// current link is removed and the row blanked before
											// relinking.
											if(relId != null && relId.indexOf(".")>0){
												DomainRelationship.disconnect(context, relId);
												Map blankRow = new HashMap();
												blankRow.putAll((currentCCMap!=null && currentCCMap.size() >0)?currentCCMap:new HashMap());
												blankRow.putAll(getBlankDTMMap());
												cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, blankRow);
											}
											
											if(primaryCCAId.indexOf(".")>0) {
												// The new Precise Choice connection starts from the
												// existing Selected Choice connection (fromrel), and
												// its returned id is stored in a copy of the primary
												// row's map.
												String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+primaryCCAId+" select id dump");
												Map newCC = new HashMap();
												newCC.putAll(primCCMap);
												newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
												newCC.put("id", currentColorChoiceId);
												cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
												
											}
											
										}else{
											
											
											// A primary with its own color assignment gets a new
											// assignment with the same marketing name for the
											// dye-to-match row, created only when the names
											// differ.
											String newAssignmentPrimaryValue = (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
											String marketingName 			 = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
											
											if(newAssignmentPrimaryValue != null && !newAssignmentPrimaryValue.equals(marketingName)){
												if(relId != null && relId.indexOf(".")>0){
													DomainRelationship.disconnect(context, relId);
												}
												
												String newAssignmentId = createOtherObject(context, newAssignmentPrimaryValue);
												DomainObject cAObj = DomainObject.newInstance(context,newAssignmentId);
												if(newAssignmentId != null && newAssignmentId.indexOf(".") > 0 ){
													String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+newAssignmentId+" select id dump");
													Map newCC = new HashMap();
													newCC.putAll(primCCMap);
													newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
													newCC.put("id", currentColorChoiceId);
													cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
												}
											}
								
										}
										
										
										
									}else if(primaryCCAId !=null && currentCCAId == null ){
										
										
										
										// Without a choice on the dye-to-match row, a Selected
										// Choice connection from the BOM connection to the
										// colorway is first created when none exists.
										if(currentColorChoiceId == null && connId != null){
											currentColorChoiceId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE+"' fromrel "+connId+" to "+matColorway_uniqueIdentifierValue+" select id dump");
											currentCCMap.put("id", currentColorChoiceId);
											
										}
										
										
										if((!toBeRemovedAssignmentList.contains(primaryCCAId)) && (ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(primaryCAType))){
										
											String newAssignmentPrimaryValue = (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
												String marketingName 		 = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
												String newAssignmentId 		 = createOtherObject(context, newAssignmentPrimaryValue);
												DomainObject cAObj = DomainObject.newInstance(context,newAssignmentId);
												
												if(newAssignmentId != null && newAssignmentId.indexOf(".") > 0 ){
													
													String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+newAssignmentId+" select id dump");
													Map newCC = new HashMap();
													newCC.putAll(primCCMap);
													newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
													newCC.put("id", currentColorChoiceId);
													cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
												}
												
										}else{
											// Shared assignments and non-assignment choices are
											// linked directly, as in the case above.
											if(primaryCCAId.indexOf(".") > 0 ){					
												String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+primaryCCAId+" select id dump");
												Map newCC = new HashMap();
												newCC.putAll(primCCMap);
												newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
												newCC.put("id", currentColorChoiceId);
												cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
											}
										}
										
									}
									
		
								}else{
									
									// The primary row has no choice for this colorway, so the
									// dye-to-match link is removed and the row blanked.
									String relId = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
									if(relId != null && !"".equals(relId)){
										DomainRelationship.disconnect(context, relId);
									}
									Map blankRow = new HashMap();
									blankRow.putAll((currentCCMap!=null && currentCCMap.size() >0)?currentCCMap:new HashMap());
									blankRow.putAll(getBlankDTMMap());
									cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, blankRow);
									
								}
								
							}
							
						}
						
						
					}
				}else if(primaryCount == 0 || primaryCount > 1){
					
					// With no primary row or several, every dye-to-match row loses its choices and
					// its dye-to-match flag.
					for (Iterator materIter = materialList.iterator(); materIter.hasNext();) {
						
						Map cINfo = (Map) materIter.next();
						
						String isDtm           =  (String) cINfo.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
						String connId          =  (String) cINfo.get("id[connection]");
											
						if("true".equalsIgnoreCase(isDtm)){
							
							
							for (int i=0;i< productChoiceIdList.size() ;i++) {
								String matColorway_uniqueIdentifierValue = (String) productChoiceIdList.get(i);
								Map currentCCMap =  ((cINfo!=null && cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue)!=null)?(Map) cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue):new HashMap());
								
								String currentCCAId= (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
								String currentCAType= (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
								String relId = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
								// The row's own color assignment object is deleted; shared
								// assignments and other choices are only disconnected.
								if(currentCCAId != null && !toBeRemovedAssignmentList.contains(currentCCAId) && ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(currentCAType)){
									DomainObject.deleteObjects(context, new String[]{currentCCAId});
								}else if(relId != null){
									DomainRelationship.disconnect(context, relId);
								}
								HashMap dtmValues = new HashMap();
								dtmValues.put(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH, "FALSE");
								// The flag is written to the connection for each colorway pass,
								// and the returned row map reads FALSE as well.
								DomainRelationship.setAttributeValues(context, connId, dtmValues);
								Map blankRow = new HashMap();
								blankRow.putAll((currentCCMap!=null && currentCCMap.size() >0)?currentCCMap:new HashMap());
								blankRow.putAll(getBlankDTMMap());
								cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, blankRow);
								cINfo.put(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH, "FALSE");
								
							}
							
							
						}
						
						
					}
	
				}
				
				// The sync flag is reset once an update was attempted, so later loads skip this
				// work until the flag is set again.
				chosenColorwaysObj.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_SYNC_PM_DTM, "false");
					
			}
			
		
			
		} catch (Exception exp) {
			ContextUtil.abortTransaction(context);
			exp.printStackTrace();
			throw exp;
		}
    	ContextUtil.commitTransaction(context);
    	return materialList;
    }

	/**
	 * Creates a color assignment with an autonamed name in the context's vault and the default
	 * revision of its policy, sets its marketing name, and returns the value from autoName, which
	 * callers use as the new object's id.
	 */
	public String createOtherObject(Context context, String strMarketName) throws Exception {

		final String VAULT_ESERVICE_PRODUCTION = context.getVault().getName();
		String strRevQM = DomainObject.newInstance(context).getDefaultRevision(context,
				ApparelDomainConstants.POLICY_COLOR_ASSIGNMENT);
		String COLOR_ASSIGNMENT_NAME = FrameworkUtil.autoName(context,
				FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE,
						ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT, true),
				strRevQM, FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_POLICY,
						ApparelDomainConstants.POLICY_COLOR_ASSIGNMENT, true),
				FrameworkUtil.getAliasForAdmin(context, "vault", VAULT_ESERVICE_PRODUCTION, true));
		DomainObject domColorAssignment = DomainObject.newInstance(context, COLOR_ASSIGNMENT_NAME);
		Map mpAttribute = new HashMap();
		mpAttribute.put(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME, strMarketName);
		domColorAssignment.setAttributeValues(context, mpAttribute);
		return COLOR_ASSIGNMENT_NAME;

	}

	/**
	 * Returns the Precise Choice keys of a choice map with empty values; callers putAll it over a
	 * copy of the current map, so the old choice's display data is cleared while keys such as id
	 * remain.
	 */
	private Map getBlankDTMMap() {
		Map mp = new HashMap();
		String strPreciseChoice = "frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "]";
		String strPreciseChoiceTo = strPreciseChoice + ".to.";
		mp.put(strPreciseChoice + ".id", "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_RED_COLOR_VALUE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE, "");
		mp.put(strPreciseChoiceTo + "name", "");
		mp.put(strPreciseChoiceTo + "type", "");
		mp.put(strPreciseChoiceTo + "id", "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_FREELY_DYABLE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_TRIM_SIZE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_MARKETING_NAME, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_TRIM_FINISH, "");
		return mp;
	}

	/**
	 * Copies list items into a new JSON array in order; a null or empty list gives an empty array.
	 */
	private JSONArray pushListItemsToJSONArray(StringList slResult) {

		JSONArray jsArr = new JSONArray();
		if (slResult != null && slResult.size() > 0) {
			for (int i = 0; i < slResult.size(); i++)
				jsArr.put(slResult.get(i));
		}
		return jsArr;
	}

	/**
	 * For pasting a source material's sizes onto destination materials, reports per destination
	 * whether it has the source trim size, its group type under id plus "parentType", and its
	 * applicable colours, plus the source size flag and the colouring method. Failures are printed
	 * and the partial result is returned.
	 */
	public JSONObject getRawMaterialData(Context ctx, HttpServletRequest request, ServletContext servletContext)
			throws Exception {
		JSONObject jsSeasonData = new JSONObject();
		try {
			JSONObject jsData = new JSONObject(request.getParameter("trimData"));
			String sourceTrimSize = (String) jsData.get("sourceRawMaterialTrimSize");
			String destRawMaterialObjIds = (String) jsData.get("destRawMaterialObjIds");
			String sourceRawMaterialObjId = (String) jsData.get("sourceRawMaterialObjId");
			String productId = (String) jsData.get("productId");
			String destinationRawMaterialTypes = (String) jsData.get("destinationRawMaterialTypes");
			String destinationRawMaterialGroupTypes = (String) jsData.get("destinationRawMaterialGroupTypes");
			String bomColoringMethod = getBOMColoringMethod(ctx);

			StringList slObjSelect = new StringList();
			String TRIM_SIZE_ATTR_SELECT = "from[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "].to.attribute["
					+ ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]";
			// Registered as multi-valued so each material's trim sizes come back as a StringList.
			DomainObject.MULTI_VALUE_LIST.add(TRIM_SIZE_ATTR_SELECT);
			slObjSelect.add(DomainConstants.SELECT_ID);
			slObjSelect.add(TRIM_SIZE_ATTR_SELECT);
			slObjSelect.add("property[original name].value");
			jsSeasonData.put("srcRMContainsTrimSize", true);
			// The destination id, type and group type lists are pipe-separated and read by
			// position, so the type list must be at least as long as the id list.
			String[] destinationRawMaterialObjArr = destRawMaterialObjIds != null ? destRawMaterialObjIds.split("\\|")
					: new String[0];
			String[] destinationRawMaterialTypeArr = destinationRawMaterialTypes != null
					? destinationRawMaterialTypes.split("\\|")
					: new String[0];
			String[] destinationRawMaterialGroupTypeArr = destinationRawMaterialGroupTypes != null
					? destinationRawMaterialGroupTypes.split("\\|")
					: new String[0];
			List arrDestRMs = new ArrayList();
			for (int i = 0; i < destinationRawMaterialObjArr.length; i++) {
				String objId = destinationRawMaterialObjArr[i];
				String rmType = destinationRawMaterialTypeArr[i];
				// Colours are looked up only for non-empty ids, but every id is queried below.
				if (UIUtil.isNotNullAndNotEmpty(objId)) {
					getAvailableColorsForRawMaterial(ctx, productId, jsSeasonData, objId, bomColoringMethod);
				}
				arrDestRMs.add(objId);
			}
			// The source material is appended last and read in the same getInfo call.
			arrDestRMs.add(sourceRawMaterialObjId);
			MapList rmInfoMapList = DomainObject.getInfo(ctx, (String[]) arrDestRMs.toArray(new String[arrDestRMs.size()]),
					slObjSelect);
			// The source size is the first part of "size||dyable||id", or empty when none was
			// sent.
			String strSourceTrimSize = sourceTrimSize != null
					? ApparelUtil.splitStringToArray(sourceTrimSize, "||")[0] : "";
			int count = 0;
			for (Iterator iterator = rmInfoMapList.iterator(); iterator.hasNext();) {
				Map objMap = (Map) iterator.next();
				String objId = (String) objMap.get(DomainConstants.SELECT_ID);
				StringList slMatingTrimSizes = (StringList) objMap.get(TRIM_SIZE_ATTR_SELECT);
				String destinationRawMaterialGroupType = destinationRawMaterialGroupTypeArr[count];
				if (slMatingTrimSizes != null && slMatingTrimSizes.contains(strSourceTrimSize)) {
					jsSeasonData.put(objId, true);
				} else {
					jsSeasonData.put(objId, false);
				}
				jsSeasonData.put(objId + "parentType", destinationRawMaterialGroupType);
				count++;

			}

			// Overwrites the earlier true with whether the source actually has a trim size.
			jsSeasonData.put("srcRMContainsTrimSize", !("").equals(strSourceTrimSize) ? true : false);
			jsSeasonData.put("bomColoringMethod", bomColoringMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsSeasonData;
	}

	/**
	 * Returns the localized string for each pipe-separated key in the key parameter, keyed by the
	 * key itself.
	 */
	public JSONObject readi18String(Context ctx, HttpServletRequest request, ServletContext servletContext)
			throws Exception {

		JSONObject jsResponse = new JSONObject();
		request.getHeader("Accept-Language");
		String acceptParams = request.getParameter("key");
		String[] params = acceptParams != null ? acceptParams.split("\\|") : new String[0];
		for (int i = 0; i < params.length; i++) {
			jsResponse.put(params[i],
					EnoviaResourceBundle.getProperty(ctx, "emxApparelAcceleratorStringResource", ctx.getLocale(), params[i]));
		}
		return jsResponse;
	}

	/**
	 * Marks each non-empty removed connection id as deleteFromBOM in the cached operation map,
	 * which must exist; no permission check is made here, unlike checkRemoveConditions.
	 */
	public void evaluateDeleteFromBOM(Context ctx, HttpServletRequest request, ServletContext servletContext)
			throws Exception {

		String parentOid = request.getParameter("productId");
		StringList removedRelIds = ApparelUtil.split(request.getParameter("removedRawMaterialRelIds"), "|");
		Map operationMap = (Map) CacheUtil.getCacheObject(ctx, "operationMap" + parentOid);
		for (int i = 0; i < removedRelIds.size(); i++) {
			String relId = (String) removedRelIds.get(i);
			if (!UIUtil.isNullOrEmpty(relId))
				operationMap.put("operation" + relId, "deleteFromBOM");
		}
		CacheUtil.setCacheObject(ctx, "operationMap" + parentOid, operationMap);

	}

	/**
	 * Reads a product's type, state, lock, version and section flags in one getInfo call and
	 * returns them under fixed keys such as IS_PRODUCT_FINALIZED and IS_TYPE_OF_PACK. An empty id
	 * gives an empty map. Values are passed through as read, mostly TRUE or FALSE strings.
	 */
	public HashMap getProductAccessControlData(Context context, String sProdObject) throws Exception {
		String selKindOfProducts = "type.kindof[" + ApparelDomainConstants.TYPE_APPAREL_PRODUCTS + "]";

		String selAccessoryKindOfProducts = "type.kindof[" + ApparelDomainConstants.TYPE_ACCESSORIES + "]";

		String SELECT_BASE_PRODUCT_OID = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id";
		Map inputMap = new HashMap();
		HashMap resultHash = new HashMap();

		StringList objSelects = new StringList(30);
		objSelects.addElement(DomainConstants.SELECT_TYPE);
		objSelects.addElement(DomainConstants.SELECT_CURRENT);
		objSelects.addElement(DomainConstants.SELECT_NAME);
		objSelects.addElement(DomainConstants.SELECT_REVISION);
		objSelects.addElement(selKindOfProducts);
		objSelects.addElement(selAccessoryKindOfProducts);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_HARD_GOODS);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOMTEMPLATE);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY);
		objSelects.addElement(ApparelDomainConstants.SELECT_IS_VERSION);
		objSelects.addElement(ApparelDomainConstants.SELECT_VERSION_PURPOSE);
		objSelects.addElement(ApparelDomainConstants.SELECT_RELATIONSHIP_PRODUCT_VERSION);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_CONSTRUCTION_DETAILS);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_BILL_OF_LABOR);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_SKETCHES);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_MEASUREMENT_CHARTS);
		objSelects.addElement(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_OPERATIONS + "]");
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_CONSTRUCTION_DETAILS + "]");
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_MEASUREMENT + "]");
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "]");
		objSelects.addElement(ApparelDomainConstants.SELECT_IS_LOCKED);
		objSelects.addElement(ApparelDomainConstants.SELECT_LOCKED_BY);
		objSelects.addElement(SELECT_BASE_PRODUCT_OID);
		objSelects.addElement(DomainConstants.SELECT_ID);
		objSelects.addElement(ApparelDomainConstants.SELECT_MARKETING_NAME);
		objSelects.addElement(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);

		if (!UIUtil.isNullOrEmpty(sProdObject)) {

			DomainObject domObject = DomainObject.newInstance(context, sProdObject);
			Map info = domObject.getInfo(context, objSelects);
			String sType = (String) info.get(DomainConstants.SELECT_TYPE);
			String sCurrent = (String) info.get(DomainConstants.SELECT_CURRENT);
			String sIsVersionObject = (String) info.get(ApparelDomainConstants.SELECT_IS_VERSION);
			String sVersionPurpose = (String) info.get(ApparelDomainConstants.SELECT_VERSION_PURPOSE);
			String sVersionExist = (String) info.get(ApparelDomainConstants.SELECT_RELATIONSHIP_PRODUCT_VERSION);
			String sTypeOfApparel = (String) info.get(selKindOfProducts);
			String sTypeOfAccessory = (String) info.get(selAccessoryKindOfProducts);
			String sTypeOfFootwear = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);
			String sTypeOfJewelry = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_HARD_GOODS);
			String sTypeOfBOMTemplate = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOMTEMPLATE);
			String sTypeOfBOMSnapshot = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT);
			String sTypeOfProductFamily = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY);
			String sTypeOfPack = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
			String sTypeOfSet = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
			String useConstructionDetails = (String) info.get(ApparelDomainConstants.SELECT_USE_CONSTRUCTION_DETAILS);
			String useBillOfLabor = (String) info.get(ApparelDomainConstants.SELECT_USE_BILL_OF_LABOR);
			String useMeasurementChart = (String) info.get(ApparelDomainConstants.SELECT_USE_MEASUREMENT_CHARTS);
			String useSketches = (String) info.get(ApparelDomainConstants.SELECT_USE_SKETCHES);
			String productType = (String) info.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			String hasConstructionDetails = (String) info
					.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_CONSTRUCTION_DETAILS + "]");
			String hasOperations = (String) info.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_OPERATIONS + "]");
			String hasMeasurementChart = (String) info
					.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_MEASUREMENT + "]");
			String hasSizeScale = (String) info.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "]");
			String sIsLocked = (String) info.get(ApparelDomainConstants.SELECT_IS_LOCKED);
			String sIsLockedOwner = (String) info.get(ApparelDomainConstants.SELECT_LOCKED_BY);

			// Create array list from comma separated list for final state.
			List arlProductFinalState = ApparelUtil
					.split(EnoviaResourceBundle.getProperty(context, "emxApparel.Product.FinalState"), ",");
			// A state listed in the comma-separated Product.FinalState setting marks the product
			// finalized.
			if (arlProductFinalState.contains(sCurrent)) {
				resultHash.put("IS_PRODUCT_FINALIZED", "TRUE");
			} else {
				resultHash.put("IS_PRODUCT_FINALIZED", "FALSE");
			}

			boolean isTypeOfFootwear = false;
			boolean isTypeOfApparel = false;
			boolean isTypeOfAccessory = false;

			StringList productTypes = ApparelUtil.split(productType, ",");
			// Each comma-separated product type is tested against footwear, then apparel, then
			// accessories; a type counts for the first family it belongs to, and the HAS_ keys are
			// present only when true.
			for (int i = 0; i < productTypes.size(); i++) {
				String strProductType = (String) productTypes.get(i);
				if (mxType.isOfParentType(context, strProductType, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
					isTypeOfFootwear = true;
				} else if (mxType.isOfParentType(context, strProductType, ApparelDomainConstants.TYPE_APPAREL_PRODUCTS)) {
					isTypeOfApparel = true;
				} else if (mxType.isOfParentType(context, strProductType, ApparelDomainConstants.TYPE_ACCESSORIES)) {
					isTypeOfAccessory = true;
				}
			}

			if (isTypeOfFootwear) {
				resultHash.put("HAS_PRODUCT_TYPE_FOOTWEAR", "TRUE");
			}

			if (isTypeOfApparel) {
				resultHash.put("HAS_PRODUCT_TYPE_APPAREL", "TRUE");
			}

			if (isTypeOfAccessory) {
				resultHash.put("HAS_PRODUCT_TYPE_ACCESSORY", "TRUE");
			}

			resultHash.put("IS_TYPE_OF_JEWELRY", sTypeOfJewelry);

			resultHash.put("IS_TYPE_OF_APPAREL", sTypeOfApparel);

			resultHash.put("IS_TYPE_OF_ACCESSORY", sTypeOfAccessory);

			resultHash.put("IS_TYPE_OF_FOOTWEAR", sTypeOfFootwear);

			resultHash.put("IS_TYPE_OF_PACK", sTypeOfPack);

			resultHash.put("IS_TYPE_OF_SET", sTypeOfSet);

			resultHash.put("IS_TYPE_OF_BOM_TEMPLATE", sTypeOfBOMTemplate);

			resultHash.put("IS_TYPE_OF_BOM_SNAPSHOT", sTypeOfBOMSnapshot);

			resultHash.put("IS_TYPE_OF_PRODUCT_FAMILY", sTypeOfProductFamily);

			resultHash.put("IS_VERSION", sIsVersionObject);

			resultHash.put("VERSION_PURPOSE", sVersionPurpose);

			resultHash.put("VERSION_EXIST", sVersionExist);

			resultHash.put("IS_LOCKED", sIsLocked);

			resultHash.put("IS_LOCK_OWNER", sIsLockedOwner);

			resultHash.put("IS_INHERITED_CONSTRUCTION", useConstructionDetails);

			resultHash.put("IS_INHERITED_BILL_OF_LABOR", useBillOfLabor);

			resultHash.put("IS_INHERITED_SKETCHES", useSketches);

			resultHash.put("IS_INHERITED_MEASUREMENT_CHART", useMeasurementChart);

			resultHash.put("HAS_CONSTRUCTION_DETAILS", hasConstructionDetails);

			resultHash.put("HAS_BILL_OF_LABOR", hasOperations);

			resultHash.put("HAS_MEASUREMENT_CHART", hasMeasurementChart);

			resultHash.put("HAS_SIZE_SCALE", hasSizeScale);

			resultHash.put("type", (String) info.get("type"));
			resultHash.put("name", (String) info.get("name"));
			resultHash.put("revision", (String) info.get("revision"));
			resultHash.put(ApparelDomainConstants.SELECT_PRODUCT_TYPE, productType);
			resultHash.put("id", (String) info.get("id"));
			resultHash.put(ApparelDomainConstants.SELECT_MARKETING_NAME,
					(String) info.get(ApparelDomainConstants.SELECT_MARKETING_NAME));
			resultHash.put(ApparelDomainConstants.SELECT_SEQUENCE_ORDER,
					(String) info.get(ApparelDomainConstants.SELECT_SEQUENCE_ORDER));
			resultHash.put(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS,
					(String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS));
			String BASE_PRODUCT_OID = "";
			// The base product id is present only on versions; other products get an empty string.
			if (info.keySet().contains(SELECT_BASE_PRODUCT_OID)) {
				Object oBaseProductOID = info.get(SELECT_BASE_PRODUCT_OID);
				if (oBaseProductOID != null) {
					BASE_PRODUCT_OID = (String) oBaseProductOID;
				}
			}
			resultHash.put("BASE_PROD_OID", BASE_PRODUCT_OID);
		}
		return resultHash;
	}

	public MapList getVariantDefinition(Context context, String bomObjectId) throws Exception {
		StringList objectSelects = getVariantDefintionObjSelects(context);
		DomainObject domBOM = DomainObject.newInstance(context, bomObjectId);
		// Objects one level from the BOM object over Variant Definition, of any type.
		MapList variantList = domBOM.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, // relationship
																														// pattern
				"*", // object pattern
				objectSelects, // object selects
				null, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				null, // object where clause
				null, 0);
		return variantList;
	}

	public StringList getVariantDefintionObjSelects(Context context) throws FrameworkException {
		StringList objectSelect = new StringList();
		objectSelect.add(DomainConstants.SELECT_ID);
		objectSelect.add(DomainConstants.SELECT_TYPE);
		objectSelect.add(DomainConstants.SELECT_NAME);
		objectSelect.add(DomainConstants.SELECT_REVISION);
		objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_ATTRIBUTE + "]");
		// Entries of DisplayFields.AllSelects starting with attribute_ are symbolic names resolved
		// to attribute selects; the rest are used as written.
		StringList columnNames = ApparelUtil.split(
				EnoviaResourceBundle.getProperty(context, "emxApparel.DisplayFields.AllSelects"), ",");
		for (int i = 0; i < columnNames.size(); i++) {
			String attrValue = (String) columnNames.get(i);
			if (attrValue.startsWith("attribute_")) {
				objectSelect.add("attribute[" + PropertyUtil.getSchemaProperty(context, attrValue) + "]");
			} else {
				objectSelect.add(attrValue);
			}
		}
		return objectSelect;
	}

	public String getVariantDefinitionHeader(Context context, MapList mapListVariantDefinition, StringList strColumnList,
			boolean isColorwayMode, boolean bShowInDialog) throws Exception {
		// Delegates to formVariantDefinitionHeader with the given variant definition rows.
		return formVariantDefinitionHeader(context, mapListVariantDefinition, strColumnList, isColorwayMode, bShowInDialog);
	}

	public String getVariantDefinitionHeader(Context context, String bomObjectId, StringList strColumnList,
			boolean isColorwayMode, boolean bShowInDialog) throws Exception {
		// Reads the variant definition of the BOM object first, then builds the same header.
		MapList mapListVariantDefinition = getVariantDefinition(context, bomObjectId);
		return formVariantDefinitionHeader(context, mapListVariantDefinition, strColumnList, isColorwayMode, bShowInDialog);
	}

  /**
   * Builds the header and variant subheader for a BOM variant view from the filter string. filters
   * is a pipe-separated list of "name:values" pairs; ALL or BASE values are resolved to the
   * matching Dimension Option id, other values are used as ids directly.
   */
  public Map getVarBOMHeader(Context context,Map programMap) throws Exception
  {
  	Map returnMap = new HashMap();
  	String rootID = (String)programMap.get("productId");
  	String newRelFilters = (String)programMap.get("filters");
  	String selectedVariantId = (String)programMap.get("selectedVariant");  	
  	String bomheader = "";
  	String variantSubtitle = "";
  	String activeLangCode = context.getLocale().toString();
  	String space = " ";
  	ApparelBOM apparelBom = new ApparelBOM();
  	StringList productSelect = new StringList(3);
		productSelect.add(DomainConstants.SELECT_TYPE);
		productSelect.add(DomainConstants.SELECT_NAME);
		productSelect.add(DomainConstants.SELECT_REVISION);
		productSelect.add(DomainConstants.SELECT_CURRENT);
		productSelect.add(ApparelDomainConstants.SELECT_IS_LOCKED); 
		productSelect.add(ApparelDomainConstants.SELECT_LOCKED_BY);
		
		StringList dimOptionSelect = new StringList();
		dimOptionSelect.addElement(DomainConstants.SELECT_NAME);
		dimOptionSelect.addElement(DomainConstants.SELECT_REVISION);
		dimOptionSelect.addElement(DomainConstants.SELECT_ID); 
		String finalStates =  EnoviaResourceBundle.getProperty(context,"emxApparel.Product.FinalState");
		StringList finalStateNameList = ApparelUtil.split(finalStates, ",");
		StringList nonEffectivityTypes = CFFUtil.getDimensionFiltersForBOMDisplay(context,rootID);
    
  	if(!UIUtil.isNullOrEmpty(rootID) && !UIUtil.isNullOrEmpty(newRelFilters))
  	{
  		String variantTitle="";
  		MapList dimensionOptions = DomainObject.findObjects(context, ApparelDomainConstants.TYPE_DIMENSION_OPTION, "*", "", dimOptionSelect);
  		DomainObject apparelPObj = DomainObject.newInstance(context, rootID);
  	 	Map productMap = apparelPObj.getInfo(context, productSelect);
  	 	
  	 	String currentState = (String)productMap.get(DomainConstants.SELECT_CURRENT);
  	 	String lockedStatus = (String)productMap.get(ApparelDomainConstants.SELECT_IS_LOCKED);
  	 	String lockOwner = (String)productMap.get(ApparelDomainConstants.SELECT_LOCKED_BY);
  	 	if (finalStateNameList.contains(currentState)) {
  	 		productMap.put("IS_PRODUCT_FINALIZED", "TRUE");
  	 	} else{
  	 		productMap.put("IS_PRODUCT_FINALIZED", "FALSE");
  	 	}

  	 	String loggedInUser = context.getUser();
  	 	
  	 	// A lock held by the current user is shown as unlocked, as in processBOMURL.
  	 	if("TRUE".equals(lockedStatus) && loggedInUser.equals(lockOwner)){
  	 		productMap.put("IS_LOCKED", "FALSE");
  	 		productMap.put("IS_LOCK_OWNER", "");
  	 	}else{
  	 		productMap.put("IS_LOCKED", lockedStatus);
  	 		productMap.put("IS_LOCK_OWNER", lockOwner);
  	 	}
      StringList relFilterList = ApparelUtil.split(newRelFilters, "|");
      int relFilterListSize = relFilterList.size();
      StringBuffer sb = new StringBuffer(200);
      StringList selectList = new StringList();
      String filterType ="";
      String filterValue ="";
      // The loop stops one short of the list size, so the last pipe-separated piece is not read.
      for(int i=0; i<relFilterListSize-1; i++)
      {
      		StringList filterList = ApparelUtil.split(((String)relFilterList.get(i)),":");
          StringList valueList = ApparelUtil.split(((String)filterList.get(1)),",");
      		if(valueList.contains("ALL")||valueList.contains("BASE"))
      		{
      			filterType = (String)filterList.get(0);
      			filterValue = (String)filterList.get(1);
      			// The filter name keeps only the text after "CFFEffectivity", which must equal the
      			// Dimension Option name.
      			filterType = GenericUtil.substringAfter(filterType,"CFFEffectivity");
      			
          	for(int j=0;j<dimensionOptions.size();j++){
          		Map dimOptionMap = (Map)dimensionOptions.get(j);
          		String objName = (String)dimOptionMap.get(DomainConstants.SELECT_NAME);
          		String objRev = (String)dimOptionMap.get(DomainConstants.SELECT_REVISION);
          		String objId = (String)dimOptionMap.get(DomainConstants.SELECT_ID);
          		// The option whose name and revision match the filter name and value supplies the
          		// id.
          		if(objName.equals(filterType) && objRev.equals(filterValue) ){
          			selectList.add(objId);
          			break;
          		}
          	}
      		}   		
      		else
      		{
      			// Other values are already comma-separated object ids.
      			selectList.addAll(valueList); 
      		}      		
      }
      
      StringList dimensionSelects = apparelBom.getVariantDefintionObjSelects(context);

      MapList variantDefinitionInfoList = DomainObject.getInfo(context, (String[]) selectList.toArray(new String[0]), dimensionSelects);
        
      variantSubtitle = apparelBom.getVariantDefinitionHeader(context,variantDefinitionInfoList, nonEffectivityTypes, true,false);
      // Only a concrete variant id adds a variant title; ALL and BASE do not.
      if(!UIUtil.isNullOrEmpty(selectedVariantId) && !"ALL".equals(selectedVariantId) && !"BASE".equals(selectedVariantId)){
      	DomainObject variantDO = DomainObject.newInstance(context, selectedVariantId);
      	variantTitle = variantDO.getInfo(context, DomainConstants.SELECT_NAME);
      }
      productMap.put("parsedBOMHeader",UINavigatorUtil.parseHeader(context,"emxApparel.ApparelBOM.Header",rootID,"ApparelAccelerator",activeLangCode));
      bomheader = apparelBom.getBOMHeader(context,"BomVariant",productMap,space,variantTitle, true);
  	}	
  	returnMap.put("BOMHeader", bomheader);
  	returnMap.put("BOMSubHeader", variantSubtitle);
  	return returnMap;
  }  
  /**
   * To construct the BOM Header.
   * 
   * @param context
   * @param viewType
   * @param productDetails
   * @param titleInSingleRow
   *            String
   * @param visitTitle
   *            String
   * @param charsetFlag
   *            boolean
   * @return
   * @throws Exception
   */
  public String getBOMHeader(Context context, String viewType, Map productDetails,
          String titleInSingleRow,String visitTitle,boolean charsetFlag) throws Exception {
      // Builds "<parsed header> : [<variant> ]<BOM label><titleInSingleRow>", then for product,
      // variant and all views appends "(<finalized label> | <locked-by label><owner full name>)"
      // when either part applies, or for the currency view the user's preferred currency.
      String acceptLanguage = context.getSession().getLanguage();
      boolean displayVisitTitle = (Boolean.valueOf(
    		  EnoviaResourceBundle.getProperty(context, "emxApparel.ApparelBOM.DisplayVariantName"))).booleanValue();
      String acceptLanguageParam = "en-us,mx;q=0.8,zh-hk;q=0.5,en;q=0.3";
      if (!charsetFlag) {
          acceptLanguage = acceptLanguageParam;
      }

      String bundle = "emxApparelAcceleratorStringResource";
      StringBuffer productBOMTitle = new StringBuffer();
      String hyphen=":";
      String space = " ";
      
      productBOMTitle.append(productDetails.get("parsedBOMHeader"));
      productBOMTitle.append(space);
      productBOMTitle.append(hyphen);
      productBOMTitle.append(space);
      // The variant name appears only when DisplayVariantName is true and the title is non-empty.
      if(displayVisitTitle && !"".equals(visitTitle)){
    	  productBOMTitle.append(visitTitle);
    	  productBOMTitle.append(space);
      }
      productBOMTitle.append(EnoviaResourceBundle.getProperty(context,bundle,
              context.getLocale(), "emxApparel.Table.BOM"));
      productBOMTitle.append(titleInSingleRow);
      if (viewType != null
              && ("Product".equals(viewType)
                      || "BomVariant".equals(viewType) || "ALL_BOM_VIEW".equals(viewType))) {
      	String isProductFinalized = (String)productDetails.get("IS_PRODUCT_FINALIZED");
          int count = 0;
          StringBuffer productLockedAndFinalized = new StringBuffer(50);
          if("TRUE".equals(isProductFinalized)){
          	productLockedAndFinalized.append(EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), "emxApparel.Header.ProductFinalized"));
          	count=1;
          }
          if("TRUE".equals((String)productDetails.get("IS_LOCKED"))){
          	// The separator appears only when the finalized label was written first.
          	if(count!=0)
          		productLockedAndFinalized.append(" | ");
          	productLockedAndFinalized.append(EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), "emxApparel.Header.BOMLockedBy"));
          	productLockedAndFinalized.append(PersonUtil.getFullName(context, (String)productDetails.get("IS_LOCK_OWNER")));
          }
          if(productLockedAndFinalized.length()>0){
          	productBOMTitle.append("(");
          	productBOMTitle.append(productLockedAndFinalized.toString());
          	productBOMTitle.append(")");
          }
      }else if(viewType != null && "Currency".equals(viewType)){
      	
      	productBOMTitle.append("(");
      	// The currency view shows the user preference currency after its localized label.
      	String currency = ApparelUtil.getUserPreferenceCurrency(context);
      	productBOMTitle.append(EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), "emxApparel.Label.UserPrefCurrency"));
      	productBOMTitle.append(" : ");
      	productBOMTitle.append(currency);
      	productBOMTitle.append(")");
      	
      }
      return productBOMTitle.toString();

  }
  
/**
 * "formVariantDefinitionURL"
 * 	To construct the Variant Definition URL.
 * @param context
 * @param effectivityNames
 * @param objects
 * @param bomType
 * @return URL in String format
 * @throws Exception
 */
private String formVariantDefinitionURL(Context context,StringList effectivityNames,MapList objects, String bomType) throws Exception{  	  
	  StringBuffer variantDefinitionURL = new StringBuffer();
		// Example: names A and B in the all view give
		// "&CFFEffectivityA=ALL&CFFEffectivityB=ALL&AllFilters=CFFEffectivityA;CFFEffectivityB";
		// the product and base views write BASE instead of ALL.
		if(bomType != null && "ALL_BOM_VIEW".equals(bomType)){
			for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		variantDefinitionURL.append("&CFFEffectivity"+(String)effectivityNames.get(i)+"="+"ALL");
	  	}
			variantDefinitionURL.append("&AllFilters=");
	  	for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		if(i!=effectivityNames.size()-1 )
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i)+";");
	  		}
	  		else
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i));
	  		}
	  	}
	  }else if(bomType != null && ("Product".equals(bomType) || "BASE_BOM_VIEW".equals(bomType))){
			for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		variantDefinitionURL.append("&CFFEffectivity"+(String)effectivityNames.get(i)+"="+"BASE");
	  	}
			variantDefinitionURL.append("&AllFilters=");
	  	for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		if(i!=effectivityNames.size()-1 )
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i)+";");
	  		}
	  		else
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i));
	  		}
	  	}
	  }else if(bomType != null && "BomVariant".equals(bomType) && objects!=null){
		  // For each effectivity name, matching objects contribute: a Dimension Option sets its
		  // revision, replacing earlier ones, while other types add their id to a comma list.
		  // Example: two matching elements with ids x and y give "x,y".
		  Map varDefFilters = new HashMap();
		  for(int i=0;i<effectivityNames.size();i++){
				String effectivityName = (String)effectivityNames.get(i);
				for(int j=0;j<objects.size();j++){
	  			Map objMap = (Map)objects.get(j);
	  			String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
	  			String name = null; 
	  			String displayName = null; 
	  			String selectableValue =null;
	  			// Dimension elements resolve their display name through their Attribute value;
	  			// other non-option types through their type alias.
	  			if(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT.equals(type)){
	  				String attribute_Attribute = (String)objMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_ATTRIBUTE+"]");
	  				name = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Effectivity."+ attribute_Attribute);
	  			}else if(ApparelDomainConstants.TYPE_DIMENSION_OPTION.equals(type))
	  			{
	  				name = (String)objMap.get(DomainConstants.SELECT_NAME);
	  			}
	  			else{
	  				String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
	  				name = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Effectivity."+ aliasType);
	  			}
	  			String id = (String)objMap.get(DomainConstants.SELECT_ID);
	  			String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
	  			if(effectivityName.equals(name)){
	  				//if type is dimension option then revision is the selectable fields, for other dimensions selectable filed is id
	  				if(ApparelDomainConstants.TYPE_DIMENSION_OPTION.equals(type)){
	  					displayName = rev;
	  					varDefFilters.put(effectivityName,displayName);
	  				}else{
		  				if(varDefFilters.containsKey(effectivityName)){
		  					selectableValue = (String)varDefFilters.get(effectivityName);
		  					varDefFilters.put(effectivityName, selectableValue+","+id);
		  				}else{
		  					varDefFilters.put(effectivityName, id);
		  				}
	  				}
	  			}
		  	 }
			}
	  for(int i=0;i<effectivityNames.size();i++)
	  	{
		  		String effectivityName = (String)effectivityNames.get(i);
		  		// A name with no matching object is written with the text null as its value.
		  		variantDefinitionURL.append("&CFFEffectivity"+effectivityName+"="+varDefFilters.get(effectivityName));
		   }
	  variantDefinitionURL.append("&AllFilters=");
	  for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		if(i!=effectivityNames.size()-1 )
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i)+";");
	  		}
	  		else
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i));
	  		}
	  	}
	  }
	  	return variantDefinitionURL.toString();
  }
  
  /**
   * "formVariantDefinitionHeader"
   * 	To construct the Variant Definition Header.
   * @param context
   * @param objects
   * @param includedTypes
   * @param charsetFlag
   * @param showInDialog
   * @return Variant Definition Header in String format
   * @throws Exception
   */
  public String formVariantDefinitionHeader(Context context,MapList objects,StringList includedTypes, boolean charsetFlag,boolean showInDialog) throws Exception{
  	String acceptLanguage = "en-us,mx;q=0.8,zh-hk;q=0.5,en;q=0.3";
      if (charsetFlag) {
          acceptLanguage = context.getSession().getLanguage();
      }

      String bundle = "emxApparelAcceleratorStringResource";
  	// typeFilterMap maps each type to its display selectables; effectivityFilters maps filter
  	// names to types.
  	Map typeFilterMap = new HashMap();
  	Set setTypeList = new HashSet();
  	for(int i=0; i<objects.size(); i++)
    {
        Map objectData = (Map)objects.get(i);
        setTypeList.add((String)objectData.get(DomainConstants.SELECT_TYPE));
    }
  	Map effectivityFilters = new HashMap();
  	for (Iterator typeIterator = setTypeList.iterator(); typeIterator.hasNext();) {
  		String type = (String) typeIterator.next();
  		String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
  		String filterName=null;
        try{
 			// Types without an effectivity property are skipped for the filter map but still get
 			// display fields.
 			filterName = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Effectivity."+ aliasType);
        }catch(Exception e)
        {
           // No Effectivity defined for this Type			
        }
        if(filterName!= null && !"".equals(filterName))
        	effectivityFilters.put(filterName, type);

        // Display fields starting with attribute_ are symbolic names turned into attribute
        // selects.
        String displayFieldsStr = EnoviaResourceBundle.getProperty(context, "emxApparel.DisplayFields."+ aliasType);
        StringList displayFields = ApparelUtil.split(displayFieldsStr,",");
        StringList selectList = new StringList();
        for(int j=0;j<displayFields.size();j++){
        	String displayFiled = (String)displayFields.get(j);
        	if(displayFiled.startsWith("attribute_")){
        		String schemaDisplayField = PropertyUtil.getSchemaProperty(context,displayFiled);
    			selectList.add("attribute["+schemaDisplayField+"]");
    		}
        	else
        	{
        		selectList.add(displayFiled);
        	}
        }
        typeFilterMap.put(type, selectList);
    }

  	Map typeStrMap = new HashMap();
  	// Each object's display text joins its display field values with spaces and is collected per
  	// type.
  	for(int i=0;i<objects.size();i++)
  	{
  		Map objMap = (Map)objects.get(i);
  		String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  		String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  		StringList displayFields = (StringList)typeFilterMap.get(type);
  		StringBuffer value = new StringBuffer(50);
  		String filterValue = "";
  		for(int j=0;j<displayFields.size();j++)
  		{
  			String displayField = (String)objMap.get((String)displayFields.get(j));
  			if(j!=0)
  				value.append(" ");
  			value.append(displayField);
  		}
  		filterValue = value.toString();
  		String typeName = type;
  		if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT))
  			typeName = name;
  		UIHandler.addValueAsArrayList(typeStrMap, type, filterValue);
  	}
  	StringBuffer bomVariantTitle = new StringBuffer(200);
  	for(int k=0;k<includedTypes.size();k++)
  	{
  		String variantDefinitionName = "";
  		String variantDefinitionFilter = "";
  		String filterDisplayName = (String)includedTypes.get(k);
  		// The filter label comes from emxFramework.Type plus the schema name with underscores;
  		// when the key comes back unresolved, the schema name is shown.
  		String schemaRelateExpType = PropertyUtil.getSchemaProperty(context, EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.EffectivityType."+ filterDisplayName));
  		String schemaRelateExpTypeAppended = schemaRelateExpType.replaceAll(" ", "_");
	    variantDefinitionFilter=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), "emxFramework.Type."+ schemaRelateExpTypeAppended );
	    if(variantDefinitionFilter.startsWith("emxFramework.Type")){
	    	variantDefinitionFilter=schemaRelateExpType;
	    }
			
  		variantDefinitionName = (String)effectivityFilters.get(filterDisplayName);
  		String value  = "";
  		// In the page header the filters are separated by " | "; in the dialog each ends with a
  		// line break instead.
  		if(!showInDialog && k!=0)
    		bomVariantTitle.append(" | ");
  		bomVariantTitle.append(variantDefinitionFilter);
  		bomVariantTitle.append(":");
  		bomVariantTitle.append(" ");
  		// Filters without an effectivity type first look for a Dimension Option of that name;
  		// without one, the revisions of dimension elements whose schema name without spaces equals
  		// the filter are joined with commas.
  		if(variantDefinitionName == null ){
  			boolean found = false; 
  			for(int j=0;j<objects.size();j++)
  			{
  				Map objMap = (Map)objects.get(j);
  				String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  				String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  				String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
  				if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_OPTION) && name.equals(filterDisplayName))
  				{
  					// ALL and BASE are shown with their localized labels
  					if("ALL".equals(rev) || ("BASE".equals(rev))){
  						// ALL and BASE are shown through emxApparel.CFF. plus the revision.
  						String cffValue = "emxApparel.CFF."+rev;
  						value=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), cffValue);
  					}else{
  						value = rev;
  					}
  					bomVariantTitle.append(value);
  					found =true;
  					break;
  				}
  				
  			}
  			if(!found)
  			{
  				StringList valuesList = new StringList();
  				for(int j=0;j<objects.size();j++)
  				{
  					Map objMap = (Map)objects.get(j);
  	  			String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  	  			String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  	  			String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
  	  			if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT)){
  	  				String schemaRelateExpTypeElement = PropertyUtil.getSchemaProperty(context, name);
  	  				
  	  			if(schemaRelateExpTypeElement.replaceAll(" ", "").equals(filterDisplayName))
  	  				{	  				
  	  					valuesList.addElement(rev);
  	  				}
  	  			}
  				}
  				for(int j=0;j<valuesList.size();j++)
  				{
  					String revision = (String)valuesList.get(j);
  					if(j!=0)
  						bomVariantTitle.append(",");
  					bomVariantTitle.append(revision);
  					
  				}
  			}
  			
  		}else{
  			// Filters with an effectivity type show the collected display texts of that type, or
  			// fall back to a matching Dimension Option when the type has none.
  			ArrayList valuesList = (ArrayList)typeStrMap.get(variantDefinitionName);
  			if(valuesList == null){
  				for(int j=0;j<objects.size();j++)
  				{
  					Map objMap = (Map)objects.get(j);
  	  			String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  	  			String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  	  			String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
  	  			if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_OPTION) && name.equals(filterDisplayName))
  	  			{
  	  				if("ALL".equals(rev) || ("BASE".equals(rev))){
  	  					String cffValue = "emxApparel.CFF."+rev;
  	  					value=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), cffValue);
  	  				}else{
  	  					value = rev;
  	  				}
  	  				bomVariantTitle.append(value);
  	  				break;
  	  			}
  				}
  			}else{
  				int count = 0;
  				for(int j=0;j<valuesList.size();j++)
  				{
  					String displayField = (String)valuesList.get(j);
  					if(count!=0)
  						bomVariantTitle.append(",");
  					
  					if("ALL".equals(displayField) || ("BASE".equals(displayField))){
  						String cffValue = "emxApparel.CFF."+displayField;
  						displayField=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), cffValue);
  					}
  					bomVariantTitle.append(displayField);
  					count++;
  				}
  			}
  		}
  		if(showInDialog){
    		bomVariantTitle.append("<br></br>");
    	}
  	}
	return bomVariantTitle.toString();
  }
  
/**
 * 
 * Update the operationMap(Cache) with Value for Copy Selection
 * 
 * @param context
 * @param request
 * @param servletContext
 * @throws Exception
 */
  public void updateOperationMapForCopySel(Context context, HttpServletRequest request, ServletContext servletContext) throws Exception {
		// Records for each copied material whether its colorway and trim size cells are to be
		// cleared: a source of BLANKPMDTMRANGE sets every colorway key and TRIMSIZE to "true", any
		// other source sets them to "false". materialIds is "||"-separated and copyRMIds
		// comma-separated, and they pair by position. Failures are printed, not rethrown.
		try {
			String styleId = request.getParameter("productId");
			String objectId = request.getParameter("materialIds");
			String copyRMIds = request.getParameter("copyRMIds");
			
			DomainObject domCC = DomainObject.newInstance(context, styleId);
	       	// The product's colorways, read one level along Product Choices, give the keys
	       	// "copyId||colorwayId".
	       	MapList mlCC = domCC.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES,
	       			ApparelDomainConstants.TYPE_CUSTOMER_CHOICE, new StringList("id"), null,
	       			false, true, (short)1, "", "", 0);
			
			String cacheNamespace = "operationMap"+styleId;
			Map operationMap = (Map) CacheUtil.getCacheObject(context, cacheNamespace);
			StringList copyRMIdsList = new StringList();
			 if (objectId != null && objectId.length() > 0) {
        	 	String[] objectIds = ApparelUtil.splitStringToArray(objectId, "||");
        	 	String[] copyMatIds = copyRMIds.split(",");
        	 	for (int i = 0; i < objectIds.length; i++) {
        	 		String matId = objectIds[i];
        	 		String copyMatId = copyMatIds[i];
        	 		copyRMIdsList.add(copyMatId);
        	 		if ("BLANKPMDTMRANGE".equals(matId)) {
	        	 		for(int j=0;j < mlCC.size();j++){
		        			Map esPurchaseBOMObjectInfo = (Map)mlCC.get(j);
		    				String customerClassId = (String)esPurchaseBOMObjectInfo.get(DomainConstants.SELECT_ID);
		        			operationMap.put(copyMatId+"||"+customerClassId, "true");
	        			}
	        	 		operationMap.put(copyMatId+"||"+"TRIMSIZE", "true");
        	 		} else {
        	 			for(int j=0;j < mlCC.size();j++){
			    			Map esPurchaseBOMObjectInfo = (Map)mlCC.get(j);
			    			String customerClassId = (String)esPurchaseBOMObjectInfo.get(DomainConstants.SELECT_ID);
			    			operationMap.put(copyMatId+"||"+customerClassId, "false");
						}
        	 			operationMap.put(copyMatId+"||"+"TRIMSIZE", "false");
        	 		}
        	 	}
			}
			// The copied ids are stored so later processing knows which rows came from the copy.
			operationMap.put("copyRMIdsList",copyRMIdsList);
			CacheUtil.setCacheObject(context, "operationMap"+styleId, operationMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Get the BOM Coloring Method from Property Key
     * "emxApparel.BOM.colorway.Option"
     * 
     * @param context
     * @return String
     */ 
	public String getBOMColoringMethod(Context context) throws Exception {
		
		// Reads emxApparel.BOM.colorway.Option once and caches it; any value other than 1 to 4,
		// including empty, is stored and returned as 1.
		String coloringMethod = "1";
		
		try {
			coloringMethod = CacheUtil.getCacheString(context, "apparelStyleBOMNamespace.BOMColoringMethod");
			if(coloringMethod==null || "".equals(coloringMethod)) {
				StringList coloringOptions = new StringList();
				coloringOptions.add("1");
				coloringOptions.add("2");
				coloringOptions.add("3");
				coloringOptions.add("4");
				coloringMethod = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.colorway.Option");
				if(!coloringOptions.contains(coloringMethod)) {
					coloringMethod = "1";
				}
				CacheUtil.setCacheObject(context,"apparelStyleBOMNamespace.BOMColoringMethod", coloringMethod);
			}
		}catch(Exception e) {
			throw e;
		}
		
		return coloringMethod;
	}
	
	/**
	 * getExcludedTypeName 
	 * Get the Type Name of the Style Specific Policies 
	 * to exclude while Obsoleting the Current Main Materials (RS).
	 * "key" from request contains the policy symbolic names seperated by comma (,),
	 * this will convert symbolic name to type string.
	 * @param context
	 * @param request
	 * @return JSONArray
	 * @throws Exception
	 */
	public JSONArray getExcludedTypeName(Context context,HttpServletRequest request) throws Exception {
		// The list is built once from the key parameter and cached, so later calls return it and
		// ignore their own key value while the cache holds a non-empty list. Each comma-separated
		// symbolic policy name is turned into its schema name.
		JSONArray excludeTypeFromRelease = (JSONArray)CacheUtil.getCacheObject(context,"apparelStyleBOMNamespace.excludedTypesForStyleSpecificPolicy");
		
		if(excludeTypeFromRelease==null || excludeTypeFromRelease.length()<1) {
			excludeTypeFromRelease = new JSONArray();
			String excludePolicy = request.getParameter("key");
			String[] policies = excludePolicy.split("\\,");
			for (int i = 0; i < policies.length; i++) {
				String policy = policies[i];
				String type = "";
				if(policy!=null && !"".equals(policy)) {
					type = PropertyUtil.getSchemaProperty(context,policy);
					excludeTypeFromRelease.put(type);
				}
			}
			CacheUtil.setCacheObject(context,"apparelStyleBOMNamespace.excludedTypesForStyleSpecificPolicy", excludeTypeFromRelease);
		}
		return excludeTypeFromRelease;
	}


	/**
	 * Checks a type for the BOM add dialog: isTBD when it derives from TBD, isApplicableType when
	 * it derives from one of the PackSetBOM groups after the first, and isValidType from
	 * isValidTypeForSection. Any exception sets isValidType to false and keeps the other flags as
	 * they were.
	 */
	public JSONObject validateType(Context context, HttpServletRequest request) throws Exception {
		JSONObject returnJsonObject = new JSONObject();

		boolean isTBD = false;
		boolean isApplicableType = false;
		boolean isValidType = true;

		try {
			String typeName = request.getParameter("key");

			if (typeName != null && !"".equals(typeName)) {
				StringList typesProduct = ApparelUtil.split(EnoviaResourceBundle.getProperty(context,"emxApparel.PackSetBOM.Groups")  ,",");

				StringBuffer mql = new StringBuffer(100);
				mql.append("print type $1 select");
				mql.append(" kindof[");
				mql.append(PropertyUtil.getSchemaProperty("type_TBD"));
				mql.append("]");
				// The group list is read from its second entry onward.
				for (int i = 1; i < typesProduct.size(); i++) {
					mql.append(" kindof[");
					mql.append(PropertyUtil.getSchemaProperty("type_"+typesProduct.get(i)));
					mql.append("]");
				}
				// With a comma as the dump separator the result reads like "TRUE,FALSE,..." in
				// select order, and index 0 is the TBD test.
				mql.append(" dump ,");
				String result = MqlUtil.mqlCommand(context, mql.toString(), typeName);
				String resultArray[] = result.split(",");

				isTBD = Boolean.valueOf(resultArray[0]);
				if (isTBD) {
					isApplicableType = false;
				}

				// The first TRUE among the group tests ends the scan.
				for (int i = 1; i < resultArray.length; i++) {
					isApplicableType = Boolean.valueOf(resultArray[i]);
					if (isApplicableType) {
						break;
					}
				}

                isValidType = isValidTypeForSection(context, request);

		    }
        }catch (Exception e) {
			isValidType = false;
		}

		returnJsonObject.put("isApplicableType", isApplicableType);
		returnJsonObject.put("isTBD", isTBD);
		returnJsonObject.put("isValidType", isValidType);
		return returnJsonObject;
	}

	private boolean isValidTypeForSection(Context context, HttpServletRequest request) throws Exception {

        // The type must be valid for the raw material type of every product type, must not derive
        // from any exception type of the product's BOM sections, and must derive from at least one
        // raw material type configured for the chosen section.
        boolean isValidType = false;
        //To check whether the Rawmaterial type of corresponding group is valid for the Input type and
        // that input type is not part of exception List.
        String fao_bom_section = request.getParameter("group_Type");
        String typeName = request.getParameter("key");
        String objectId = request.getParameter("objectId");

        DomainObject productObj = DomainObject.newInstance(context, objectId);
        StringList selectList = new StringList();
		selectList.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		selectList.add("type");
		Map productInfo = productObj.getInfo(context, selectList);
		String objectType = (String)productInfo.get("type");
		String productTypes = (String)productInfo.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);

		StringList productRawMaterialTypesList = new StringList(); 

		if (UIUtil.isNotNullAndNotEmpty(productTypes)) {
		}
		StringList productTypesList = ApparelUtil.split(productTypes, ",");
		for(int i=0; i < productTypesList.size() ; i++){
			objectType = (String)productTypesList.get(i);
			// Each product type is mapped through the configuration to its raw material type's
			// schema name.
			Map productSectionDetailsMap = ConfigurationUtil.getTypeSpecificNodeObjectMap(context, objectType);
			String rawMaterialType = (String) productSectionDetailsMap.get("name");
			productRawMaterialTypesList.add(PropertyUtil.getSchemaProperty(rawMaterialType));		
		}
		for(int i=0; i < productRawMaterialTypesList.size() ; i++){
			objectType = (String)productRawMaterialTypesList.get(i);
			// A single product type that rejects the type ends the check with false.
			Boolean isValid = ConfigurationUtil.isValidRawMaterialForPoduct(context, objectType, typeName);
			if (!isValid) {
				return false;
			}
		}

            //Load the product details
            String productTypeName = objectType;
            // objectType now holds the last raw material type from the loop, which selects the
            // section details.
            List productBOMSectionDetailsMapList = (ArrayList) ConfigurationUtil.getProductBOMSectionDetailsMapList(context, productTypeName);

            //Check whether typeName is part of exception list for that product type.
            String exceptionTypeAlias = (String)((Map)productBOMSectionDetailsMapList.get(0)).get(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);
            // The exception list is read from the first section entry only.
            StringList exceptionTypeAliasList = ApparelUtil.split(exceptionTypeAlias, ",");
            int exceptionTypeAliasListSize = exceptionTypeAliasList.size();

            StringBuffer mql = new StringBuffer(100);
         if (exceptionTypeAliasListSize > 0) {
               mql.append("print type $1 select");
               for (int i = 0; i < exceptionTypeAliasListSize; i++) {
                    mql.append(" kindof[");
                    mql.append(exceptionTypeAliasList.get(i));
                    mql.append("]");
               }
               mql.append(" dump ,");
               // Any TRUE in the kindof results means the type derives from an exception type.
               String result = MqlUtil.mqlCommand(context, mql.toString(), typeName);
              if (result.contains("TRUE")) {
                    return false;
               }
          }

            //To get the rawmaterial list for the BOM Section(FAO)
            String rawmaterialTypeAlias = "";
            for (int i = 0; i < productBOMSectionDetailsMapList.size(); i++) {
                Map productBOMSectionDetailsMap = (Map)productBOMSectionDetailsMapList.get(i);
                // The section whose name equals the group_Type parameter supplies the raw material
                // list.
                if (fao_bom_section.equals(productBOMSectionDetailsMap.get(ApparelDomainConstants.SELECT_FAO_BOM_SECTION))) {
                     rawmaterialTypeAlias = (String)productBOMSectionDetailsMap.get(ApparelDomainConstants.SELECT_RAW_MATERIAL);
                     break;
                     }
               }

          StringList rawmaterialTypeAliasList = ApparelUtil.split(rawmaterialTypeAlias, ",");
          mql = new StringBuffer(100);
          mql.append("print type $1 select");
          for (int i = 0; i < rawmaterialTypeAliasList.size(); i++) {
              mql.append(" kindof[");
              mql.append(rawmaterialTypeAliasList.get(i));
              mql.append("]");
          }
          mql.append(" dump ,");
     	  String result = MqlUtil.mqlCommand(context, mql.toString(), typeName);
         // At least one TRUE kindof result makes the type valid for the section.
         if (result.contains("TRUE")) {
               isValidType = true;
          }
		return isValidType;
	}

	/**
	 * Returns the type's parent type under derivedFrom, or "invalid" when the lookup fails.
	 */
	public JSONObject getDerivedType(Context context, HttpServletRequest request) throws Exception {
		JSONObject returnJsonObject = new JSONObject ();

		try{
			String typeName = request.getParameter("typeName");
			//get the derived type
			StringBuffer mql = new StringBuffer();
			mql.append("Print type $1 select derived dump");
			String derivedList = MqlUtil.mqlCommand(context, mql.toString(), typeName);

			returnJsonObject.put("derivedFrom", derivedList);

		}catch (Exception e) {
			returnJsonObject.put("derivedFrom", "invalid");
			e.printStackTrace();
		}

		return returnJsonObject;
	}

	/**
	 * Clears the violation attribute on every connection whose message is not the empty string, in
	 * the database and in the row map; a null message also counts as non-empty.
	 */
	private void updatecustomerChoiceViolationAttribute(Context context, MapList originalPasteAttributeMapList) throws Exception{
		for (int i = 0; i < originalPasteAttributeMapList.size(); i++) {
			Map originalPasteMap = (Map)originalPasteAttributeMapList.get(i);
			String customerChoiceMessage = (String) originalPasteMap.get(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_VIOLATION);
			if(!"".equals(customerChoiceMessage))
			{
				DomainRelationship.setAttributeValue(context,(String) originalPasteMap.get("id[connection]"), ApparelDomainConstants.ATTRIBUTE_CUSTOMER_CHOICE_VIOLATION,"");
				originalPasteMap.put(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_VIOLATION,"");
			}

		}
	}

	public static String getTimestamp()throws Exception {
		Random randomGen = new Random();
			String secStamp = "";
		long uniqueId = 0l;
			// The identifier is System.nanoTime plus a random 0 to 998, as decimal text. Example:
			// nanoTime 1000 and random 5 give "1005".
			uniqueId = System.nanoTime() + randomGen.nextInt(999);
			secStamp = uniqueId + "";

	 	return secStamp;
	}

	public JSONObject getProductTypeRevision(Context context, HttpServletRequest request) throws Exception {
		JSONObject returnJsonObject = new JSONObject ();

		String objectId = request.getParameter("objectId");
		// Returns the object's type, name and revision as JSON.
		DomainObject productObj = DomainObject.newInstance(context, objectId);
		StringList selectList = new StringList();
		selectList.addElement("name");
		selectList.addElement("type");
		selectList.addElement("revision");
		Map productInfo = productObj.getInfo(context, selectList);
		returnJsonObject.put("type", (String)productInfo.get("type"));
		returnJsonObject.put("name", (String)productInfo.get("name"));
		returnJsonObject.put("revision", (String)productInfo.get("revision"));

		return returnJsonObject;
	}

	/**
	 * Copies the BOM rows of the template or product in the first emxTableRowId into the current
	 * product as add XML. Optionally only materials available to the product's project space
	 * colours are kept; rows are sorted by descending sort order and numbered within each group
	 * after its latest value. Rows whose group has no lastRowIds entry are skipped. The cached
	 * operation map is replaced by a new empty map.
	 */
	public String prepareXMLForAddFromTemplate(Context context, HttpServletRequest request) throws Exception {
		//FAOBOMTableConfiguration contains "emxApparel.ApparelBOM.CustomParamXMLJPOForCC" & "emxApparel.ApparelBOM.CustomParamXMLJPOForSizes" values

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<mxRoot>");
		stringBuffer.append("<action>");
		stringBuffer.append("add");
		stringBuffer.append("</action>");


		stringBuffer.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");

		String productId = request.getParameter("productId");
		String srcDestRelName = request.getParameter("srcDestRelName");
		String latestSortOrder = request.getParameter("latestSortOrder");
		String strCurrentTable = request.getParameter("userSelectedTable");
		String emxTableRowId[] = request.getParameterValues("emxTableRowId");
		String emxTableRowIdActual[] = request.getParameterValues("emxTableRowIdActual");
		// The source object id is the first pipe token of the first selected row.
		String givenProductId = new StringTokenizer(emxTableRowId[0], "|").nextToken();
		String lastRowIds = request.getParameter("lastRowIds");

		if (latestSortOrder.contains("\\") || latestSortOrder.contains("%27")) {
			latestSortOrder = latestSortOrder.replaceAll("%27", "'");
			latestSortOrder = latestSortOrder.replaceAll("\\\\", "");
		}
		JSONObject latestSortOdrJosnObj = new JSONObject(latestSortOrder);

		if (lastRowIds.contains("\\") || lastRowIds.contains("%27")) {
			// Escaped JSON from the page is cleaned before parsing; here %27 becomes a double
			// quote.
			lastRowIds = lastRowIds.replaceAll("%27", "\"");
			lastRowIds = lastRowIds.replaceAll("\\\\", "");
		}
		JSONObject lastRowIdsJosnObj = new JSONObject(lastRowIds);

		try {
			DomainObject productObj = DomainObject.newInstance(context, productId);
			MapList sizeCols = CFFUtil.getSizeColumns(context, productId);
		    String kindOfFootware = productObj.getInfo(context, ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);

			String strBytes = MqlUtil.mqlCommand(context, "print page 'FAOBOMTableConfiguration' select content dump", true);
		    byte[] byteData = strBytes.getBytes("UTF-8");
			ByteArrayInputStream bis = new ByteArrayInputStream(byteData);
			Properties prop = new Properties();
            prop.load(bis);

			String sizeAdapterJPOName;
			HashMap requestMap = new HashMap();
			// An empty table choice on a footwear product selects the color view.
			if (UIUtil.isNullOrEmpty(strCurrentTable) && "TRUE".equalsIgnoreCase(kindOfFootware)) {//default toggle true for sizeVisibleORColorWayVisibleForProdOnBOM
				strCurrentTable = "BOMColorView";
			}
			if (Boolean.valueOf("BOMColorView".equals(strCurrentTable)).equals(Boolean.valueOf(true))) {
				sizeAdapterJPOName = prop.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC");
			} else {
				sizeAdapterJPOName = prop.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes");
			}
			String cffBOMsizeAdapterAction = "";
			String useCaseName = "";
			if(!UIUtil.isNullOrEmpty(sizeAdapterJPOName) && sizeAdapterJPOName.contains(":") ) {
				StringTokenizer partsOfJPO = new StringTokenizer(sizeAdapterJPOName, ":");
				useCaseName = partsOfJPO.nextToken();
				cffBOMsizeAdapterAction = partsOfJPO.nextToken();

				//Getting requestMap for the Invoking the Size Adaptor JPO method
				Enumeration e = request.getParameterNames();
				while (e.hasMoreElements()) {
		            String name = (String)e.nextElement();
		            if("emxTableRowId".equals(name) && "emxTableRowIdActual".equals(name)){
		            	continue;
		            }
		            requestMap.put(name, request.getParameter(name));
		        }
			}

			HashMap paramMap2 = new HashMap();
			paramMap2.put("givenProductId", givenProductId);
			// Every BOM row of the source is read, whatever its dimension values.
			MapList allBOMTempleates = (MapList)JPO.invoke(context, "FAOViewBOM", null, "getAllBOMForProduct", JPO.packArgs(paramMap2), MapList.class);
			MapList allBOMTemplateRM = new MapList();
			StringList childObjIds = new StringList();
			for(int i=0; i < allBOMTempleates.size(); i++){
				childObjIds.addElement((String)((Map)allBOMTempleates.get(i)).get("id"));
			}
			StringList childAvailableToIds = new StringList();
			childAvailableToIds.addElement("to["+ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS+"].from.id");
			DomainObject.MULTI_VALUE_LIST.add("to["+ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS+"].from.id");
			// childAvailableToInfo is read in the same order as the rows, so index i of both lists
			// describes the same material.
			MapList childAvailableToInfo = DomainObject.getInfo(context, (String[])childObjIds.toArray(new String[childObjIds.size()]), childAvailableToIds);
			int cntCheck = 0;
			StringList projSpaceColor = new StringList();
			int projSpaceSize = projSpaceColor.size();
			// In seasonal-library mode only materials available to the source's planned or,
			// failing that, dropped project space colours are copied; with no such colours the
			// empty string is returned.
			if(isSeasonalLibraryConnectedMaterialAddToBOM(context)){
				DomainObject productObjforADRM = DomainObject.newInstance(context,givenProductId);
				projSpaceColor.addAll(productObjforADRM.getInfoList(context, "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].businessobject.from[" + ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS + "].to.id"));
				if(projSpaceColor.size() == 0){
					projSpaceColor.addAll(productObjforADRM.getInfoList(context, "to[" + ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT + "].businessobject.from[" + ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS + "].to.id"));//Release Candidates
				}
				projSpaceSize = projSpaceColor.size();
				cntCheck =1;
					if(projSpaceSize==0){
						return "";
					}
			}
			for(int i=0; i < allBOMTempleates.size(); i++){
				Map allBOMTemplateMap = (Map)allBOMTempleates.get(i);
				StringList availableToIds = ApparelUtil.convertObjectToStringList(((Map)(childAvailableToInfo.get(i))).get("to["+ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS+"].from.id"));
				if(cntCheck==1){
					if(availableToIds!=null){
							int cntRs = 0 ;
						for(int j=0; j< projSpaceSize;j++){
							// A material is kept when at least one of the project space colours is
							// among its available-to ids.
							if(availableToIds.contains(projSpaceColor.get(j))){//check whether a material is linked to the project space or product
								cntRs++;
							}
						}
						if(cntRs > 0){
							allBOMTemplateRM.add(allBOMTemplateMap);
						}
					}
				}else{
					allBOMTemplateRM.add(allBOMTemplateMap);
				}
		    }
			// Rows are ordered by descending sort order as real numbers.
			allBOMTemplateRM.sort("attribute[Sort Order]", "descending", "real");

			CacheUtil.setCacheObject(context, "operationMap"+productId, new HashMap());

			int allBOMTemplateSize = allBOMTemplateRM.size();
			String groupTypeArr[] = new String[allBOMTemplateSize];
			double sortOrder = 0.0;
			String groupType;
			String materialTypeName;
			String displayVal = "";
			String trimSize = "";
			String trimSizeOid = "";
			String itemData = "";

			Map argsMap = new HashMap();
			argsMap.put("request", requestMap);
			argsMap.put("pid", productId);
			argsMap.put("givenProductId", givenProductId);
			argsMap.put("strTableRowIds", emxTableRowId);
			argsMap.put("emxTableRowIdActual", emxTableRowIdActual);
			argsMap.put("allBOMTemplateRM", allBOMTemplateRM);

			MapList sizeorClrBOMreturnMapList = null;
			if(!UIUtil.isNullOrEmpty(useCaseName) && !UIUtil.isNullOrEmpty(cffBOMsizeAdapterAction)){
				//Invoking JPO Here
				sizeorClrBOMreturnMapList = (MapList)JPO.invoke(context, useCaseName, null, cffBOMsizeAdapterAction, JPO.packArgs(argsMap), MapList.class);

				if(sizeorClrBOMreturnMapList == null){
					sizeorClrBOMreturnMapList = new MapList();
				}
			}

			// First pass: each group's latest value is raised once per row. Example: group G at 4
			// with two rows becomes 6; the second pass then writes 5 and 4.
			for(int i=0;i<allBOMTemplateSize;i++){
                 Map allBOMTemplateMap 	= (Map)allBOMTemplateRM.get(i);
				 groupType				= (String)allBOMTemplateMap.get(ApparelDomainConstants.SELECT_GROUP_TYPE);
				 materialTypeName		= (String)allBOMTemplateMap.get(ApparelDomainConstants.SELECT_MATERIAL_TYPE);

				 groupTypeArr[i] = groupType;
				 //Calculating sort order
					 if(!latestSortOdrJosnObj.isNull(groupTypeArr[i])){
						sortOrder = Double.parseDouble(latestSortOdrJosnObj.getString(groupTypeArr[i]));
						latestSortOdrJosnObj.put(groupTypeArr[i], sortOrder + 1.0);
					 }
            }
		    for(int i=0;i<allBOMTemplateSize;i++){
				trimSize = "";
				trimSizeOid = "";
				 Map allBOMTemplateMap 		= (Map)allBOMTemplateRM.get(i);
                 String conectId			= (String)allBOMTemplateMap.get("id[connection]");
				 String oid					= (String)allBOMTemplateMap.get("id");
				 materialTypeName			= (String)allBOMTemplateMap.get(ApparelDomainConstants.SELECT_MATERIAL_TYPE);
				 String mat_Type			= materialTypeName;

				 String qty					= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_QUANTITY+"]");
				 String netUsage			= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_NET_USAGE+"]");
				 trimSize					= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE+"]");
				 String componentLocation	= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION+"]");

	             // Second pass: each row takes one less than the stored group value and stores it
	             // back.
	             if(!latestSortOdrJosnObj.isNull(groupTypeArr[i])){
					 sortOrder = Double.parseDouble(latestSortOdrJosnObj.getString(groupTypeArr[i])) - 1.0;
				 }


				 if(!lastRowIdsJosnObj.isNull(groupTypeArr[i])){
					 // Custom JPO rows are matched on the source connection id.
					 Map itemInfoMap = getMatchedMap(conectId, sizeorClrBOMreturnMapList, true);
					 itemInfoMap.remove("Identifier");
					 itemInfoMap.remove("Material_Type");
					 itemInfoMap.remove("Group_Type");
					 itemInfoMap.remove("Sort");

					 stringBuffer.append("<item oid=\"");
					 stringBuffer.append(oid);
					 stringBuffer.append("\" relId=\"");
					 stringBuffer.append("");
					 stringBuffer.append("\"");
					 stringBuffer.append(" pid=\"");
					 stringBuffer.append(escapeXmlAttribute(productId));
					 stringBuffer.append("\"");
					 stringBuffer.append(" pasteBelowToRow=\"");
					 stringBuffer.append(escapeXmlAttribute(lastRowIdsJosnObj.getString(groupTypeArr[i]))+"\"");
					 stringBuffer.append(" relType=\"");
					 stringBuffer.append(escapeXmlAttribute(srcDestRelName));
					 stringBuffer.append("\">");
					 stringBuffer.append("<column name=\"Material_Type\">");
					 stringBuffer.append(mat_Type);
					 stringBuffer.append("</column>");
					 stringBuffer.append("<column name=\"Group_Type\">");
					 stringBuffer.append(groupTypeArr[i]);
					 stringBuffer.append("</column>");
					 stringBuffer.append("<column name=\"Sort\">");
					 stringBuffer.append(sortOrder);
					 stringBuffer.append("</column>");
					 latestSortOdrJosnObj.put(groupTypeArr[i], sortOrder);

				if (!UIUtil.isNullOrEmpty(netUsage))
				{
	             stringBuffer.append("<column name=\"Usage\">");
				 stringBuffer.append(ApparelUtil.prepareStrXMLCompatible(netUsage,true));
				 stringBuffer.append("</column>");
				}

				if (!UIUtil.isNullOrEmpty(componentLocation))
				{
				stringBuffer.append("<column name=\"Location\">");
				stringBuffer.append(ApparelUtil.prepareStrXMLCompatible(componentLocation,true));
				stringBuffer.append("</column>");
				}

				StringBuffer buffer = null;
				if(!UIUtil.isNullOrEmpty(trimSize)){
					// trim size is stored as "type|name|revision" of the trim size object
					StringList trimSizeInfo = ApparelUtil.split(trimSize,"|");
					StringBuffer mql = new StringBuffer();
					mql.append("temp query bus $1 $2 $3 select $4 dump $5");
						// The parameterized query looks up the size object by its type, name and
						// revision from the stored trim size value.
						itemData = MqlUtil.mqlCommand(context,mql.toString(),(String)trimSizeInfo.get(0),(String)trimSizeInfo.get(1),(String)trimSizeInfo.get(2),"id","|");
						StringList itemDataList = ApparelUtil.split(itemData, "|");
						 // The dump output is "type|name|revision|id", so the fourth part is the
						 // size object id.
						 trimSizeOid = (String)itemDataList.get(3);
						DomainObject tSizeObj = DomainObject.newInstance(context, trimSizeOid);
						displayVal = tSizeObj.getInfo(context, "attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE+"]");
				}
				if(!"BOMColorView".equals(strCurrentTable) && !UIUtil.isNullOrEmpty(strCurrentTable)){
					// The size view repeats the quantity and trim size for every size column.
					if("BOMSizeView".equals(strCurrentTable)){
					  for(int m=0; m< sizeCols.size(); m++){
						  String attrName = (String)((Map)(sizeCols.get(m))).get("name");
						  String attrValue = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
						  if(!UIUtil.isNullOrEmpty(qty)){
							 stringBuffer.append("<column name=\"Quantity_" +attrValue+"\">");
							 stringBuffer.append(qty);
							 stringBuffer.append("</column>");
						  }
						  if(!UIUtil.isNullOrEmpty(trimSize)){
							 stringBuffer.append("<column name= \"TrimSize_" +attrValue+"\" actual=\""+trimSize+"\" >");
							 stringBuffer.append(displayVal);
							 stringBuffer.append("</column>");
						  }
					   }
					}
				}else{
					if(!UIUtil.isNullOrEmpty(qty)){
						 stringBuffer.append("<column name=\"Quantity\">");
						 stringBuffer.append(qty);
						 stringBuffer.append("</column>");
					}
					 if(!UIUtil.isNullOrEmpty(trimSize)){
						 // The color view Size actual value is "size||true||size id", with the
						 // size made XML-compatible.
						 buffer = new StringBuffer(16);
						 displayVal = ApparelUtil.prepareStrXMLCompatible(displayVal, false);
						 buffer.append(displayVal);
						 buffer.append("||");
						 buffer.append("true");
						 buffer.append("||");
						 buffer.append(trimSizeOid);

						 stringBuffer.append("<column name= \"Size");
						 stringBuffer.append("\" actual=\"");
						 stringBuffer.append(buffer.toString());
						 stringBuffer.append("\" >");
						 stringBuffer.append(displayVal);
						 stringBuffer.append("</column>");
					 }
				}
					//This method updates the Custom Attribute XML For Paste
					updateXMLForCustomAttribute(itemInfoMap, stringBuffer);
					String timestamp = getTimestamp();
					 stringBuffer.append("<column name=\"Identifier\">");
					 stringBuffer.append(timestamp);
					 stringBuffer.append("</column>");
					 stringBuffer.append("</item>");
				 }
			}
			stringBuffer.append("</data>");
			stringBuffer.append("</mxRoot>");
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}

		return stringBuffer.toString();
	}

	public JSONArray getGroupType(Context context, HttpServletRequest request) throws Exception {

		JSONArray returnJsonArray = new JSONArray();
		Map outputMap = new HashMap();
		Map paramMap = new HashMap();

		try {
			String objectId = request.getParameter("objectId");
			paramMap = new HashMap();
	    	paramMap.put("objectId", objectId);
			HashMap paramMap1	= new HashMap();
			paramMap1.put("paramMap", paramMap);
			// The FAOViewBOM getRowGroups JPO supplies the group names in its field_choices list.
			outputMap = (Map)JPO.invoke(context, "FAOViewBOM", null, "getRowGroups", JPO.packArgs(paramMap1), Map.class);

			StringList groupList = (StringList)outputMap.get("field_choices");

			for(int iLOV = 0; iLOV < groupList.size(); iLOV++) {
				returnJsonArray.put(groupList.get(iLOV));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnJsonArray;
	}


	public void evalQuickReplaceFromBOM(Context context, HttpServletRequest request, ServletContext servletContext) throws Exception {

		String productId = request.getParameter("productId");
		// Only the first connection id gets the replace operation, while the whole list is stored
		// under replacedRMIdRelList; the operation map must exist.
		StringList replacedRMIdRelList = ApparelUtil.split(request.getParameter("replacedRawMaterialRelIds"), "|");
		Map operationMap = (Map)CacheUtil.getCacheObject(context, "operationMap"+productId);
		operationMap.put("operation"+replacedRMIdRelList.get(0), "replace");
		operationMap.put("replacedRMIdRelList", replacedRMIdRelList);
		CacheUtil.setCacheObject(context, "operationMap"+productId, operationMap);
	}


    /**
     * This method is used to check whether the material connection is inherited from base specification
     * 
     * 
     * @param context
     * @param request
     * @param servletContext
     * @return
     * @throws Exception
     */
    public JSONObject isInheritedMaterial(Context context, HttpServletRequest request, ServletContext servletContext)
            throws Exception {
        // Maps each row id to whether the cached BOM row with the identifier at the same position
        // has Base Specific set to true; a missing row gives false.
        JSONObject jsonValue = new JSONObject();
        String strProductId = request.getParameter("productId");
        String strMPRelIds = request.getParameter("identifiers");
        String[] strIdentifiersArray = strMPRelIds.split("\\|");
        String strRowIds = request.getParameter("rowIds");
        String[] strRowIdsArray = strRowIds.split("\\|");
        MapList relBusObjPageList = (MapList) CacheUtil.getCacheObject(context, "BOMData" + strProductId);
        // An empty cache is rebuilt before the identifiers are looked up.
        if (relBusObjPageList == null || relBusObjPageList.size() == 0) {
            prePopulateCCAList(context, request, servletContext);
        }
        for (int i = 0; i < strIdentifiersArray.length; i++) {
            boolean isBaseSpec = false;
            String currentIdentifier = strIdentifiersArray[i];
            for (Object object : relBusObjPageList) {
                Map relBusObjMap = (Map) object;
                String identifier = (String) relBusObjMap.get(ApparelDomainConstants.SELECT_IDENTIFIER);
                if (identifier != null && identifier.equals(currentIdentifier)) {
                    String strIsBaseSpecific = (String) relBusObjMap
                            .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_BASE_SPECIFIC + "]");
                    isBaseSpec = new Boolean(strIsBaseSpecific).booleanValue();
                    break;
                }
            }
            jsonValue.put(strRowIdsArray[i], isBaseSpec);
        }

        return jsonValue;
    }

    /**
     * Gets the group types array.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param request
     *            the request holding the productId and emxTableRowId parameters
     * @param infoList
     *            the info list
     * @return the group types array
     * @throws Exception
     *             the exception
     */
    private String[] getGroupTypes(Context context, HttpServletRequest request, MapList infoList) throws Exception {
        String productId = request.getParameter("productId");
        String[] strRowIdActuals = request.getParameterValues("emxTableRowId");
        DomainObject domainObject = DomainObject.newInstance(context, productId);
        domainObject.getInfo(context, ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);
        int lengthOfRowIds = strRowIdActuals.length;
        String[] groupTypes = new String[lengthOfRowIds];
        for (int i = 0; i < lengthOfRowIds; i++) {
            // One group type per selected row, read from infoList at the same index.
            groupTypes[i] = (String) ((Map) infoList.get(i)).get(ApparelDomainConstants.SELECT_GROUP_TYPE);
        }
        return groupTypes;
    }

    private void getLatestSortOrderIDs(JSONObject latestSortOrder, String[] groupTypes) throws Exception {
        for (int i = 0; i < groupTypes.length; i++) {
            // Each row raises its group's latest value by one. Example: group G at 4 with two rows
            // becomes 6.
            double latestVal = Double.parseDouble(latestSortOrder.getString(groupTypes[i]));
            latestSortOrder.put(groupTypes[i], latestVal + 1);
        }
    }

    /**
     * This method would construct Required XML for the add Existing material to Connection
     * 
     * @param context
     * @param request
     * @return
     * @throws Exception
     */
    public String prepareXMLForAddFromExisting(Context context, HttpServletRequest request) throws Exception {

        // Adds materials already connected elsewhere. Each emxTableRowId gives a connection id;
        // the connections' attributes are read, sorted by descending sort order, and each becomes
        // an item in its group. Quantity, usage, location and trim size come from the custom JPO
        // row when it has them, else from the source connection.
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append("<mxRoot>");
        xmlBuffer.append("<action>");
        xmlBuffer.append("add");
        xmlBuffer.append("</action>");
        xmlBuffer.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");

        String productId = request.getParameter("productId");
        String relName = request.getParameter("srcDestRelName");

        String latestSortOrderStr = request.getParameter("latestSortOrder");
        String userSelectedTable = request.getParameter("userSelectedTable");
        String[] rowIds = request.getParameterValues("emxTableRowId");
        String[] actualIds = request.getParameterValues("emxTableRowIdActual");
        String selectedIds = request.getParameter("lastRowIds");
        if (latestSortOrderStr.contains("\\") || latestSortOrderStr.contains("%27")) {
            latestSortOrderStr = latestSortOrderStr.replaceAll("%27", "'");
            latestSortOrderStr = latestSortOrderStr.replaceAll("\\\\", "");
        }

        JSONObject latestSortOrderJSON = new JSONObject(latestSortOrderStr);
        if (selectedIds.contains("\\") || selectedIds.contains("%27")) {
            selectedIds = selectedIds.replaceAll("%27", "\"");
            selectedIds = selectedIds.replaceAll("\\\\", "");
        }
        JSONObject selectedIdsJSON = new JSONObject(selectedIds);
        String customParams = request.getParameter("customParam");
        StringTokenizer stLocalToken = null;
        String strJPOName = "";
        String strMethodName = "";
        HashMap columnHashMap = new HashMap();
        if (!UIUtil.isNullOrEmpty(customParams) && customParams.contains(":") && isConfiguredCustomParamJPO(context, customParams)) {
            stLocalToken = new StringTokenizer(customParams, ":");
            strJPOName = stLocalToken.nextToken();
            strMethodName = stLocalToken.nextToken();
            Enumeration enumFormFields = request.getParameterNames();
            while (enumFormFields.hasMoreElements()) {
                String parameterName = (String) enumFormFields.nextElement();
                if ("emxTableRowId".equals(parameterName) && "emxTableRowIdActual".equals(parameterName))
                    continue;
                columnHashMap.put(parameterName, request.getParameter(parameterName));
            }
        }
        try {
            int lengthOfRowIds = rowIds.length;
            String[] strMPRowIds = new String[lengthOfRowIds];
            String[] strCCRowIds = new String[lengthOfRowIds];
            StringList objectSelect = new StringList();
            for (int i = 0; i < lengthOfRowIds; i++) {
                // Each row id has the connection id first and a second part after the pipe.
                StringList rowIdList = ApparelUtil.split(rowIds[i], "|");
                strMPRowIds[i] = (String) rowIdList.get(0);
                strCCRowIds[i] = (String) rowIdList.get(1);
            }
            MapList sizeColumns = CFFUtil.getSizeColumns(context, productId);
            objectSelect.add("id");
            objectSelect.add("to.id");
            objectSelect.add("to.relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM + "].from.id");
            objectSelect.add("attribute[" + DomainObject.ATTRIBUTE_QUANTITY + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_MATERIAL_TYPE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]");
            MapList infoList = DomainRelationship.getInfo(context, strMPRowIds, objectSelect);
            // After sorting, infoList order no longer follows the row id order, and group types
            // are taken from the sorted list.
            infoList.sort("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]", "descending", "real");
            String trimSize = "";

            String[] temp_groupTypes = getGroupTypes(context, request, infoList);
            getLatestSortOrderIDs(latestSortOrderJSON, temp_groupTypes);
            MapList bomData = null;
            Map programMap = new HashMap();
            programMap.put("request", columnHashMap);
            programMap.put("strTableRowIds", rowIds);
            programMap.put("emxTableRowIdActual", actualIds);
            programMap.put("pid", productId);
            if (!UIUtil.isNullOrEmpty(strJPOName) && !UIUtil.isNullOrEmpty(strMethodName)) {
                MapList result = (MapList) JPO.invoke(context, strJPOName, null, strMethodName,
                        JPO.packArgs(programMap), MapList.class);
                bomData = (result != null) ? result : (new MapList());
            }
            for (int i = 0; i < lengthOfRowIds; i++) {
                String relID = (String) ((Map) infoList.get(i)).get("id");
                String sizeID = "";
                Map existingObject = ((Map) infoList.get(i));
                String material = (String) existingObject.get(ApparelDomainConstants.SELECT_MATERIAL_TYPE);
                Map customAttributeMap = getMatchedMap(relID, bomData, true);
                customAttributeMap.remove("Identifier");
                customAttributeMap.remove("Material_Type");
                customAttributeMap.remove("Group_Type");
                // A custom value takes precedence; the key is then removed so
                // updateXMLForCustomAttribute does not write it twice.
                String quantity = (customAttributeMap.containsKey("Quantity"))
                        ? (String) customAttributeMap.get("Quantity")
                        : (String) ((Map) infoList.get(i))
                                .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_QUANTITY + "]");
                customAttributeMap.remove("Quantity");
                String netusage = (customAttributeMap.containsKey("Usage"))
                        ? (String) customAttributeMap.get("Usage")
                        : customAttributeMap.containsKey("Usage") ? (String) customAttributeMap.get("Usage")
                                : (String) ((Map) infoList.get(i))
                                        .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]");
                customAttributeMap.remove("Usage");
                String trimSizeAttr = (customAttributeMap.containsKey("Trim Size"))
                        ? (String) customAttributeMap.get("Trim Size")
                        : (String) ((Map) infoList.get(i))
                                .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
                customAttributeMap.remove("Trim Size");
                String location = (customAttributeMap.containsKey("Location"))
                        ? (String) customAttributeMap.get("Location")
                        : (String) ((Map) infoList.get(i))
                                .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
                customAttributeMap.remove("Location");
                double tempLatestSort = 0;
                tempLatestSort = Double.parseDouble(latestSortOrderJSON.getString(temp_groupTypes[i]));
                customAttributeMap.remove("Sort");
                // Example: group G at 6 after the raise gives 5 for the first row and 4 for the
                // second.
                double sort = tempLatestSort - 1;

                xmlBuffer.append("<item");
                xmlBuffer.append(" oid=\"");
                // graphic materials take the object on the from side of the Product EBOM connection
                if (ApparelDomainConstants.TYPE_GRAPHIC.equals(material))
                    xmlBuffer.append((String) ((Map) infoList.get(i))
                            .get("to.relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM + "].from.id"));
                else
                    xmlBuffer.append((String) ((Map) infoList.get(i)).get("to.id"));
                // Graphic materials use the object on the from side of the Product EBOM
                // connection; others use the to side.
                xmlBuffer.append("\"");
                xmlBuffer.append(" relId=\"\"");
                xmlBuffer.append(" pid=\"");
                xmlBuffer.append(productId);
                xmlBuffer.append("\"");

                xmlBuffer.append(" pasteBelowToRow=\"");
                xmlBuffer.append(selectedIdsJSON.getString(temp_groupTypes[i]) + "\"");

                xmlBuffer.append(" relType=\"");
                xmlBuffer.append(relName);
                xmlBuffer.append("\">");

                xmlBuffer.append("<column name=\"Material_Type\">");
                xmlBuffer.append(material);
                xmlBuffer.append("</column>");

                xmlBuffer.append("<column name=\"Group_Type\">");
                xmlBuffer.append(temp_groupTypes[i]);
                xmlBuffer.append("</column>");

                xmlBuffer.append("<column name=\"Sort\">");
                xmlBuffer.append(sort);
                xmlBuffer.append("</column>");
                latestSortOrderJSON.put(temp_groupTypes[i], sort);

                if (!UIUtil.isNullOrEmpty(netusage)) {
                    xmlBuffer.append("<column name=\"Usage\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(netusage, true));
                    xmlBuffer.append("</column>");
                }

                if (!UIUtil.isNullOrEmpty(location)) {
                    xmlBuffer.append("<column name=\"Location\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(location, true));
                    xmlBuffer.append("</column>");
                }

                if (!UIUtil.isNullOrEmpty(trimSizeAttr)) {
                    // the trim size attribute holds type|name|revision of the size object
                    StringList temp = ApparelUtil.split(trimSizeAttr, "|");
                    String result = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
                            (String) temp.get(0), (String) temp.get(1), (String) temp.get(2), "id", "|");
                    StringList relSpecIDList = ApparelUtil.split(result, "|");
                    // The dump output is "type|name|revision|id", so the fourth part is the size
                    // object id.
                    sizeID = (String) relSpecIDList.get(3);
                    DomainObject domObject = DomainObject.newInstance(context, sizeID);
                    trimSize = domObject.getInfo(context,
                            "attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
                }

                // An empty table choice is treated as the color view.
                if ("BOMColorView".equals(userSelectedTable) || UIUtil.isNullOrEmpty(userSelectedTable)) {
                    if (!UIUtil.isNullOrEmpty(quantity)) {
                        xmlBuffer.append("<column name=\"Quantity\">");
                        xmlBuffer.append(quantity);
                        xmlBuffer.append("</column>");

                    }

                    if (!UIUtil.isNullOrEmpty(trimSizeAttr)) {
                        StringBuffer trimSizeValue = new StringBuffer(16);
                        trimSize = ApparelUtil.prepareStrXMLCompatible(trimSize, false);
                        trimSizeValue.append(trimSize);
                        trimSizeValue.append("||");
                        trimSizeValue.append("true");
                        trimSizeValue.append("||");
                        trimSizeValue.append(sizeID);
                        xmlBuffer.append("<column name= \"Size\" actual=\"" + trimSizeValue.toString() + "\" >");
                        xmlBuffer.append(trimSize);
                        xmlBuffer.append("</column>");
                    }
                } else if ("BOMSizeView".equals(userSelectedTable)) {
                    // adding the quantitiy for BOM Size View against the size columns

                    for (int j = 0; j < sizeColumns.size(); j++) {
                        String attName = (String) ((Map) sizeColumns.get(j)).get("name");
                        attName = FrameworkUtil.getAliasForAdmin(context, "attribute", attName, true);

                        if (!UIUtil.isNullOrEmpty(quantity)) {
                            xmlBuffer.append("<column name=\"Quantity_" + attName + "\">");
                            xmlBuffer.append(quantity);
                            xmlBuffer.append("</column>");
                        }

                        if (!UIUtil.isNullOrEmpty(trimSizeAttr)) {
                            xmlBuffer.append("<column name= \"TrimSize_" + attName + "\" actual=\"" + trimSizeAttr
                                    + "\" >");
                            xmlBuffer.append(trimSize);
                            xmlBuffer.append("</column>");
                        }
                    }

                }
                xmlBuffer.append("<column name=\"Identifier\">");
                xmlBuffer.append(getTimestamp());
                xmlBuffer.append("</column>");
                updateXMLForCustomAttribute(customAttributeMap, xmlBuffer);
                xmlBuffer.append("</item>");

            }
            xmlBuffer.append("</data>");
            xmlBuffer.append("</mxRoot>");
        } catch (Exception e) {
            throw e;
        }
        return xmlBuffer.toString();
    }

    /**
     * Returns the first row whose id[connection] (isAddExisting true) or id equals rowId. Without
     * a match it returns the last row examined, or a new empty map when the list is null or empty;
     * callers then remove keys from that map in place.
     */
    private Map getMatchedMap(String rowId, MapList customAttribute, boolean isAddExisting) {
        Map currentBOMMap = new HashMap();
        if (customAttribute != null) {
            for (int i = 0; i < customAttribute.size(); i++) {
                currentBOMMap = (Map) customAttribute.get(i);
                String connectionId = null;
                if (isAddExisting) {
                    connectionId = (String) currentBOMMap.get("id[connection]");
                } else {
                    connectionId = (String) currentBOMMap.get("id");
                }
                if (connectionId != null && connectionId.equals(rowId)) {
                    return currentBOMMap;
                }
            }
        }
        return currentBOMMap;
    }

    public static String getViewByTableName(String tableName) throws Exception {
        // Text after a tilde at position 1 or later is the table name. Example:
        // "x~FAOProductBOMSizeView_Edit" gives BOMSizeView, while unknown names give invalid.
        if (tableName != null && tableName.indexOf("~") > 0) {
            tableName = tableName.split("\\~")[1];
        }
        if ("FAOProductBOM_Edit".equals(tableName) || "FAOProductBOMDefault_Edit".equals(tableName)) {
            return "BOMColorView";
        } else if ("FAOProductBOMSizeView_Edit".equals(tableName)) {
            return "BOMSizeView";
        } else {
            return "invalid";
        }
    }

    public String processBOMSnapshotURL(Context context, HttpServletRequest request, ServletContext servletContext)
            throws Exception {
        try {
            // Like processBOMURL but for a snapshot object: the product id comes from
            // BOMSnapshotUtil, selection is off, the expand level filter is on, and no cache
            // seeding, unlock or sync happens.
            long start = System.currentTimeMillis();

            String strParamValue = " ";
            String strTableName = request.getParameter("selectedTable");
            String strSnapshotId = request.getParameter("objectId");
            DomainObject snapshotObject = DomainObject.newInstance(context, strSnapshotId);

            String encoding = Framework.getCharacterEncoding(request);
            String strProductId = BOMSnapshotUtil.getProductIdBySnapshotId(context, strSnapshotId);

            StringList objectSelects = new StringList(6);
            objectSelects.addElement(DomainConstants.SELECT_TYPE);
            objectSelects.addElement(DomainConstants.SELECT_CURRENT);
            objectSelects.addElement(ApparelDomainConstants.SELECT_IS_LOCKED);
            objectSelects.addElement(ApparelDomainConstants.SELECT_LOCKED_BY);
            objectSelects.addElement(DomainConstants.SELECT_ID);

            Map objectDetails = snapshotObject.getInfo(context, objectSelects);
            String strType = (String) objectDetails.get(DomainConstants.SELECT_TYPE);

            StringBuffer sbURL = new StringBuffer(250);
            sbURL.append("../common/emxIndentedTable.jsp?");
            sbURL.append("buffer=true");
            sbURL.append("&ctxProductType=" + strType);

            sbURL.append("&tableMenu=FAOEditBOMViewTableMenu");
            sbURL.append("&preProcessJPO=FAOAccessController:preProcessCheckForEdit");
            sbURL.append("&expandProgram=FAOViewBOM:getFirstLevelBOMList");
            sbURL.append("&table=FAOProductBOMDefault_Edit");

            StringList sortedDimesnionNameList = CFFUtil.getDimensionFiltersForBOMDisplay(context, strProductId);

            StringList selectList = new StringList();
            selectList.addElement(DomainConstants.SELECT_TYPE);
            selectList.addElement(DomainConstants.SELECT_NAME);
            selectList.addElement(DomainConstants.SELECT_REVISION);
            selectList.addElement(DomainConstants.SELECT_ID);

            // get the variant definition root product info
            MapList productUnderVariantDefinitionList = getVariantDefinition(context, strSnapshotId);
            // The subheader comes from the snapshot's own variant definition.
            strParamValue = getVariantDefinitionHeader(context, productUnderVariantDefinitionList,
                    sortedDimesnionNameList, true, false);

            sbURL.append("&subHeader=");
            sbURL.append(FrameworkUtil.encodeURL(strParamValue, encoding));

            strParamValue = UINavigatorUtil.parseHeader(context, "emxApparel.ApparelBOM.Header", strSnapshotId,
                    "ApparelAccelerator", request.getHeader("Accept-Language"));
            objectDetails.put("parsedBOMHeader", strParamValue);
            sbURL.append("&header=");
            sbURL.append(FrameworkUtil.encodeURL(strParamValue, encoding));
            sbURL.append("&calculations=true");
            sbURL.append("&inlineIcons=false");
            sbURL.append("&objectCompare=false");
            sbURL.append("&hideRootSelection=true");
            sbURL.append("&rowGrouping=false");
            sbURL.append("&rowGroupingColumnNames=Group_Type");
            sbURL.append("&editRootNode=false");
            sbURL.append("&expandMultiLevelsJPO=true");
            sbURL.append("&freezePane=");
            sbURL.append(EnoviaResourceBundle.getProperty(context, "emxApparel.ApparelBOM.FreezePaneColumns"));

            sbURL.append("&selection=none");
            sbURL.append("&expandLevelFilter=true");
            sbURL.append("&customize=true");
            sbURL.append("&displayView=details");
            sbURL.append("&sortColumnName=Sort");
            sbURL.append("&showClipboard=false");
            sbURL.append("&emxExpandFilter=1");
            sbURL.append("&pagination=0");
            sbURL.append("&suiteKey=" + "ApparelAccelerator");
            sbURL.append("&StringResourceFileId=emxApparelAcceleratorStringResource");
            sbURL.append("&SuiteDirectory=" + "fao");

            sbURL.append("&productID=" + strProductId);
            sbURL.append("&objectId=" + strSnapshotId);
            sbURL.append("&emxSuiteDirectory=fao");
            sbURL.append("&rowHeight=25");
            sbURL.append("&autoFilter=False");
            if (strTableName != null) {
                sbURL.append("&selectedTable=" + strTableName);
            }
            sbURL.append("&invokefrom=Snapshot");
            long end = System.currentTimeMillis();
            return sbURL.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Column program: returns one Quality Details value per table row, in row order. When the
     * cached access data of the parent marks it as a BOM snapshot, the value is read along the
     * snapshot's product path; otherwise from the child's own attribute.
     */
    public static StringList getRMQuantityDetails(Context context, String[] args) throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");
        HashMap paramList = (HashMap) programMap.get("paramList");
        String parentId = (String) paramList.get("objectId");
        StringList expressionList = new StringList(objectList.size());

        DomainObject parent = new DomainObject(parentId);
        Map cachedParentData = (Map) CacheUtil.getCacheObject(context, "AccessData" + parentId);

        String strQualifiedName = null;

        String strConnectionEBOM = "";
        String QualityDetails = "";

        for (int i = 0; i < objectList.size(); i++) {
            {
                String strChildId = ((Map) objectList.get(i)).get("id").toString();
                DomainObject child = (new DomainObject(strChildId));

                // The cached access data, when present, must hold IS_TYPE_OF_BOM_SNAPSHOT; its
                // toString is compared without case.
                if (cachedParentData != null && "TRUE"
                        .equalsIgnoreCase((cachedParentData).get("IS_TYPE_OF_BOM_SNAPSHOT").toString())) {
                    QualityDetails = child.getInfo(context,
                            "to[EBOM].from.to[Product EBOM].from[BOM Snapshot].from[Product EBOM].to.from[EBOM].attribute[Quality Details].value");
                } else {
                    strQualifiedName = child.getAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_QUALITY_DETAILS);
                    QualityDetails = strQualifiedName;
                }

                String temp = QualityDetails;
                expressionList.addElement(temp);
            }
        }
        String temp = "";
        return expressionList;
        
    }

	/**
	 * Updates the dimensions of one BOM connection through FAOUpdateBOM, then recomputes that
	 * row's highlight icon from the table bean and returns it as strValue.
	 */
	public JSONObject editDimesionForMaterial(Context context, HttpServletRequest request) throws Exception {
		// Get required request parameters
		String strProductId = request.getParameter("productId");
		String strMPRelId = request.getParameter("mpRelInfo");
		String url = request.getParameter("url");
		String strAction = request.getParameter("action");
		StringList urlList = ApparelUtil.split(url, "&");
		StringList temp = new StringList();
		JSONObject result = new JSONObject();
		Map<String, String> mpData = new HashMap<String, String>();
		mpData.put("productId", strProductId);
		mpData.put("strRelId", strMPRelId);
		// The first and last "&" pieces of url are not read. Example: "p?a&b=1&c=2&z" passes b=1
		// and c=2.
		for (int i = 1; i < urlList.size() - 1; i++) {
			temp = ApparelUtil.split((String) urlList.get(i), "=");
			mpData.put((String) temp.get(0), (String) temp.get(1));
		}
		mpData.put("action", strAction);
		JPO.invoke(context, "FAOUpdateBOM", null, "updateDimesionsForSelectedMaterial", JPO.packArgs(mpData),
				void.class);
		String strTimeStamp = request.getParameter("timeStamp");
		UITableIndented tableBean = (UITableIndented) request.getSession(false).getAttribute("indentedTableBean");
		MapList mlObjectList = tableBean.getObjectList(strTimeStamp);
		HashMap requestMap = tableBean.getRequestMap(tableBean.getTableData(strTimeStamp));
		// The selected connection is searched among the children of the table's first root row.
		MapList children = (MapList) ((Map) mlObjectList.get(0)).get("children");
		MapList selectedConnectionInfo = new MapList();
		for (int i = 0; i < children.size(); i++) {
			Map child = (Map) children.get(i);
			if (strMPRelId.equals((String) child.get("id[connection]"))) {
				selectedConnectionInfo.add(child);
			}
		}
		HashMap inputMap = new HashMap();
		inputMap.put("objectList", selectedConnectionInfo);
		inputMap.put("requestMap", requestMap);
		StringList highlightIconAndString = (StringList) JPO.invoke(context, "FAOViewBOMBase", null, "getAllIconData",
				JPO.packArgs(inputMap), StringList.class);
		return result.put("strValue", (String) highlightIconAndString.get(0));
	}


	public JSONObject getAllAndBaseBOMData(Context context,
			HttpServletRequest request, String productId) throws Exception {
		JSONObject allAndBaseBOM = new JSONObject();
		MapList bomListwithViewTransient = new MapList();
		boolean isExceptionalMaterialExists = false;
		bomListwithViewTransient = getAllBOMForProduct(context, productId);
		MapList baseBOMListWithViewTransient = getBaseBOMForProduct(context,
				productId);
		// isExceptionalMaterialExists is true whenever the full BOM and the base BOM have
		// different row counts.
		if (bomListwithViewTransient.size() != baseBOMListWithViewTransient
				.size()) {
			isExceptionalMaterialExists = true;
		}
		allAndBaseBOM.put("isExceptionalMaterialExists",
				isExceptionalMaterialExists);
		return allAndBaseBOM;
	}

	public JSONObject getTypeOfMaterialForImage(Context context,
			HttpServletRequest request, String materialId) throws Exception {
		JSONObject material = new JSONObject();
		String type = "";
		StringList selectStmts = new StringList();
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_FABRIC
				+ "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_TRIM + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PACKAGING + "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_LABEL
				+ "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_FINISHING + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_TRIM_FINISH + "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_GRAPHIC
				+ "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PRINT_GROUP + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCTS + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCT_BRIEF + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_CUSTOMER_CHOICE + "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_WASH + "]");
		DomainObject materialObj = DomainObject.newInstance(context, materialId);
		Map resultMap = materialObj.getInfo(context, selectStmts);

		String isTypeOfFabric = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_FABRIC + "]");
		String isTypeOfTrim = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_TRIM + "]");
		String isTypeOfPackaging = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PACKAGING + "]");
		String isTypeOfLabel = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_LABEL + "]");
		String isTypeOfFinishing = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_FINISHING + "]");
		String isTypeOfTrimFinish = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_TRIM_FINISH + "]");
		String isTypeOfGraphic = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_GRAPHIC + "]");
		String isTypeOfPrintGroup = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PRINT_GROUP + "]");
		String isTypeOfProducts = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCTS + "]");
		String isTypeOfProductBrief = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCT_BRIEF + "]");
		String isTypeOfCustomerChoice = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_CUSTOMER_CHOICE + "]");
		String isTypeOfWash =  (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_WASH + "]");

		// The checks run in fixed order, so the first matching family wins, with Label tested
		// before Packaging; no match gives an empty type.
		if ("TRUE".equals(isTypeOfFabric))
			type = ApparelDomainConstants.TYPE_FABRIC;
		else if ("TRUE".equals(isTypeOfTrim))
			type = ApparelDomainConstants.TYPE_TRIM;
		else if ("TRUE".equals(isTypeOfLabel))
			type = ApparelDomainConstants.TYPE_LABEL;
		else if ("TRUE".equals(isTypeOfPackaging))
			type = ApparelDomainConstants.TYPE_PACKAGING;
		else if ("TRUE".equals(isTypeOfGraphic))
			type = ApparelDomainConstants.TYPE_GRAPHIC;
		else if ("TRUE".equals(isTypeOfTrimFinish))
			type = ApparelDomainConstants.TYPE_TRIM_FINISH;
		else if ("TRUE".equals(isTypeOfPrintGroup))
			type = ApparelDomainConstants.TYPE_PRINT_GROUP;
		else if ("TRUE".equals(isTypeOfProducts))
			type = ApparelDomainConstants.TYPE_PRODUCTS;
		else if ("TRUE".equals(isTypeOfProductBrief))
			type = ApparelDomainConstants.TYPE_PRODUCT_BRIEF;
		else if ("TRUE".equals(isTypeOfCustomerChoice))
			type = ApparelDomainConstants.TYPE_CUSTOMER_CHOICE;
		else if ("TRUE".equals(isTypeOfWash))
			type = ApparelDomainConstants.TYPE_WASH;
		material.put("type", type);
		return material;

	}

	/**
	 * Accepts either "size||dyable||id" or "type|name|revision" in the context vault; the size
	 * object must have a non-empty trim size. Any other form or any failure gives false.
	 */
	public JSONObject validateTrimSize(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject trimObject = new JSONObject();
		String trimIdList = request.getParameter("userEnteredSize");
		boolean isValidTrimSize = false;

		try {
			if (trimIdList.indexOf("||") > -1) {
				String trimId = ApparelUtil
						.splitStringToArray(trimIdList, "||")[2];
				DomainObject trimObj = DomainObject.newInstance(context, trimId);
				String trimSize = trimObj.getInfo(context,
						ApparelDomainConstants.SELECT_TRIM_SIZE);
				if (!UIUtil.isNullOrEmpty(trimSize)) {
					isValidTrimSize = true;
				} else {
					isValidTrimSize = false;
				}
			} else if (trimIdList.indexOf("|") > -1) {
				String vaultSymName = context.getVault().getName();
				String[] trimDet = trimIdList.split("\\|");
				String type = trimDet[0];
				String name = trimDet[1];
				String revision = trimDet[2];
				DomainObject trimObj = new DomainObject(new BusinessObject(
						type, name, revision.trim(), vaultSymName));
				String trimSize = trimObj.getInfo(context,
						ApparelDomainConstants.SELECT_TRIM_SIZE);
				if (!UIUtil.isNullOrEmpty(trimSize)) {
					isValidTrimSize = true;
				} else {
					isValidTrimSize = false;
				}
			}
		} catch (Exception e) {
			isValidTrimSize = false;
			e.printStackTrace();
		}

		trimObject.put("isValidTrimSize", isValidTrimSize);
		return trimObject;
	}

	/**
	 * Writes one column per key: keys whose "_isHTML" entry is "true" get isHTML, keys with an
	 * "_ActualValue" entry get it as the actual attribute. Values are appended as given, without
	 * escaping, and the helper keys are themselves iterated and written as columns.
	 */
	private void updateXMLForCustomAttribute(Map customInfo, StringBuffer xmlBuffer) {
		if (customInfo != null) {
			Set keySet = customInfo.keySet();
			for (Object keyObj : keySet) {
				String key = (String) keyObj;
				boolean isHTML = "true".equals(customInfo.get(key + "_isHTML"));
				String keyValue = (String) customInfo.get(key);
				if (isHTML) {// For HTML
					xmlBuffer.append("<column name= \"" + key + "\" isHTML=\"true\">");
					xmlBuffer.append(keyValue);
					xmlBuffer.append("</column>");
				} else {
					String actual = key + "_ActualValue";
					if (customInfo.containsKey(actual)) {// Getting 'actual' from "XXX_ActualValue" key
						String actualStringValue = (String) customInfo.get(actual);
						xmlBuffer.append("<column name=\"" + key + "\" actual=\"" + actualStringValue + "\">");
						xmlBuffer.append(keyValue);
						xmlBuffer.append("</column>");
					} else {
						xmlBuffer.append("<column name=\"" + key + "\">");
						xmlBuffer.append(keyValue);
						xmlBuffer.append("</column>");
					}
				}
			}
		}
	}
	
	public Map processingSPProductFamilyCol(Context context,HttpServletRequest req) throws Exception {
		String relId = "blank||invalid||" + ApparelDomainConstants.TYPE_COLOR;
		String[] emxTableRowIds = req.getParameterValues("emxTableRowId");
		String[] emxTableRowId = ComponentsUIUtil.getSplitTableRowIds(emxTableRowIds);
		// The blank default is replaced by the first selected row's object id before use; the
		// display value is that object's name.
		relId = emxTableRowId[0];
		DomainObject productPlan = DomainObject.newInstance(context,
				emxTableRowId[0]);
		String colorwayNumber = "";
		String season = "";
		colorwayNumber = productPlan.getInfo(context,"name");
		Map sp = new HashMap();
		sp.put("actualValue",relId);
		sp.put("displayValue",colorwayNumber);
		return sp;
	}

	public JSONObject getAllTypeOfRawMaterials(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject typesOfRawMaterial = new JSONObject();

		StringBuffer rmTypeList = new StringBuffer();
		try {
			// The immediate subtypes of Raw Material are listed, sorted, without TBD, each
			// followed by a comma, and Graphic is appended at the end.
			String tRMListinFormat = MqlUtil.mqlCommand(context,
					"list type $1 select $2 dump",
					new String[] { ApparelDomainConstants.TYPE_RAW_MATERIAL,
							"immediatederivative" });
			String tRMList[] = null;
			if (!tRMListinFormat.equals("null") && !tRMListinFormat.equals("")) {
				tRMList = tRMListinFormat.split(",", 0);
			}
			String sPageLanguage = context.getSession().getLanguage();
			Arrays.sort(tRMList);
			for (int i = 0; i < tRMList.length; i++) {
				if (!ApparelDomainConstants.TYPE_TBD.equals(tRMList[i])) {
					rmTypeList.append(tRMList[i]);
					if (i != tRMList.length)
						rmTypeList.append(",");
				}
			}
		} catch (Exception cfEx) {
			cfEx.printStackTrace();
		}
		rmTypeList.append("," + ApparelDomainConstants.TYPE_GRAPHIC);
		typesOfRawMaterial.put("rmTypesInclusionList", rmTypeList);
		return typesOfRawMaterial;

	}

	public JSONObject checkBOMSectionUniqueness(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject checkBOM = new JSONObject();
		boolean isSectionPresent = false;
		String productId = request.getParameter("productType");
		String sectionSchemaName = PropertyUtil.getSchemaProperty(context,
				productId);
		String userEnteredSection = request.getParameter("userEnteredSection");
		String bomSectionName = request.getParameter("bomSectionName");

		try {
			// isSectionPresent is true when the entered section is one of the comma-separated
			// section names.
			List<String> bomSectionNames = ApparelUtil.split(bomSectionName,
					",");
			if (bomSectionNames.contains(userEnteredSection))
				isSectionPresent = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkBOM.put("isSectionPresent", isSectionPresent);

		return checkBOM;
	}

	public JSONObject checkBOMExclusionList(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject excludeData = new JSONObject();
		boolean isSameMaterial = false;
		String productId = request.getParameter("productType");
		String exculuionSchemaName = PropertyUtil.getSchemaProperty(context,
				productId);
		String userEnteredExclusionRows = request
				.getParameter("userEnteredValue");
		String rawMaterialExclusion = request
				.getParameter("rawMaterialExclusion");

		List<String> userEntered = ApparelUtil.split(userEnteredExclusionRows,
				",");
		StringList userList = new StringList();
		for (int i = 0; i < userEntered.size(); i++) {
			userList.add(userEntered.get(i));
		}
		StringList exclusionRows = ApparelUtil.split(rawMaterialExclusion,
				",");
		try {
			// tempList is the same list as exclusionRows; retainAll keeps only values also entered
			// by the user, and any left over means a match.
			StringList tempList = exclusionRows;
			tempList.retainAll(userList);
			if (tempList.size() > 0)
				isSameMaterial = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		excludeData.put("isSameMaterialPresent", isSameMaterial);

		return excludeData;
	}

	public JSONObject checkBOMInclusionList(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject inclusionData = new JSONObject();
		boolean isSameMaterial = false;
		String productId = request.getParameter("productType");
		String inclusionSchemaName = PropertyUtil.getSchemaProperty(context,
				productId);
		String userEnteredInclusionRows = request
				.getParameter("userEnteredValue");
		String inclusionMaterialId = request.getParameter("inclusionMaterial");
		List userEntered = ApparelUtil.split(userEnteredInclusionRows, ",");
		StringList userList = new StringList();
		for (int i = 0; i < userEntered.size(); i++) {
			userList.add((String) userEntered.get(i));
		}
		try {
			// Any value in both comma lists makes isSameMaterialPresent true.
			StringList inclusionList = ApparelUtil.split(inclusionMaterialId, ",");
			StringList tempList = inclusionList;
			tempList.retainAll(userList);
			if (tempList.size() > 0)
				isSameMaterial = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		inclusionData.put("isSameMaterialPresent", isSameMaterial);

		return inclusionData;
	}
	
	/**
	 * Lists members of the chosen collection that may be pasted into the product's BOM, as
	 * parallel id and display-name arrays. A member qualifies when it is valid for the first
	 * product type tried, of a clipboard display type, not in an excluded state, not style
	 * specific and, in seasonal-library mode, available to one of the project space colours; for a
	 * product set, other products of the same gender class qualify.
	 */
	public JSONObject getClipBoardData(Context context,
			HttpServletRequest request) throws Exception {
		
		String strRelationship =  EnoviaResourceBundle.getProperty(context, "emxApparel.Clipboard.Display");
		String strExcludeStates = EnoviaResourceBundle.getProperty(context, "emxApparel.Clipboard.DisplayChoice.ExcludeStates");
		StringList excludeStateList = new StringList();
		if(UIUtil.isNotNullAndNotEmpty(strExcludeStates)) { 
			excludeStateList.addAll(ApparelUtil.split(strExcludeStates , ","));
		}
		StringList strRels = ApparelUtil.split(strRelationship, ",");
		JSONObject result = new JSONObject();
		JSONArray json = new JSONArray();
		JSONArray jsonDisplay = new JSONArray();
		StringList objValue = new StringList();
		StringList displayValue = new StringList();

		MapList lstMoveNode = new MapList();
		String objectId = request.getParameter("objectId");
		if (objectId == null || objectId.equals("")) {
			result.put("CollectionItemsIdList", json);
			result.put("CollectionItemsNameList", jsonDisplay);
			return result;
		}
		String collectionName = request.getParameter("CollectionName");
		Map collectionMap = null;
		// If no collection id matches, the last collection read is used.
		MapList SetList = SetUtil.getCollections(context);
		for (int j = 0; j < SetList.size(); j++) {
			collectionMap = (Map) SetList.get(j);
			if (collectionName.equals(collectionMap.get("id"))) {
				break;
			}
		}

		boolean isConnectedTotheColor = false;
		StringList lstStrConnectedColors = new StringList();
		int intTotalConnectColors = 0;
		getSeasonalLibraryNotConnectedMaterialList(context);
		// In seasonal-library mode a product without planned or dropped project space colours
		// returns empty lists.
		if (isSeasonalLibraryConnectedMaterialAddToBOM(context)) {
			isConnectedTotheColor = true;
			final DomainObject dom = DomainObject.newInstance(context, objectId);
			final StringList planableSL = dom
					.getInfoList(
							context,
							"to["
									+ ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT
									+ "].businessobject.from["
									+ ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS
									+ "].to.id");
			lstStrConnectedColors.addAll(planableSL);
			if (lstStrConnectedColors.size() == 0) {
				final StringList droppableSL = dom
						.getInfoList(
								context,
								"to["
										+ ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT
										+ "].businessobject.from["
										+ ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS
										+ "].to.id");
				lstStrConnectedColors.addAll(droppableSL);
			}
			intTotalConnectColors = lstStrConnectedColors.size();
			if (intTotalConnectColors == 0) {
				result.put("CollectionItemsIdList", json);
				result.put("CollectionItemsNameList", jsonDisplay);
				return result;
			}
		}
		String collectionItem = (String) collectionMap.get("name");
		StringList strRelsToName1 = null;
		StringList objSelect = new StringList();
		objSelect.add("id");
		objSelect.add("policy");
		objSelect.add("type");
		objSelect.add("current");
		objSelect.add(ApparelDomainConstants.SELECT_GENDER_CLASS);
		objSelect.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		objSelect.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
		objSelect.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);

		Map mapType = new HashMap();
		for (int i = 0; i < strRels.size(); i++) {
			String strRel = (String) strRels.get(i);
			String kindofType = PropertyUtil.getSchemaProperty(strRel);
			objSelect.add("type.kindof[" + kindofType + "]");
			// Each display type has its own list of selects joined with ":" for the member's
			// display name.
			strRelsToName1 = ApparelUtil.split(EnoviaResourceBundle.getProperty(context,
					"emxApparel.Clipboard.DisplayChoice." + strRel), ",");
			objSelect.addAll(strRelsToName1);
			mapType.put(strRel, strRelsToName1);
		}

		MapList lstMapSet = SetUtil.getMembers(context, collectionItem,
				objSelect);
		StringList slSelectName = new StringList();
		String objectId1 = "";
		String objectId2 = "";
		String valueDisplay = "";
		DomainObject domBaseProduct = DomainObject.newInstance(context,
				objectId);
		StringList productType = new StringList();
		Map objMap = domBaseProduct.getInfo(context, objSelect);
		String typeValue = (String) objMap
				.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);

		if (UIUtil.isNotNullAndNotEmpty(typeValue)) {
			productType.addAll(ApparelUtil.split(typeValue, ","));
		} else {
			productType.add((String) objMap.get("type"));
		}
		String slRelList = "to["
				+ ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS
				+ "].from.id";
		objSelect.add(slRelList);
		DomainObject.MULTI_VALUE_LIST.add(slRelList);

		String isProductSet = (String) objMap
				.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		String genderClassValue = (String) objMap
				.get(ApparelDomainConstants.SELECT_GENDER_CLASS);
		for (int k = 0; k < lstMapSet.size(); k++) {

			Map objSet = (Map) lstMapSet.get(k);
			StringBuffer displayValueBuff = new StringBuffer();
			objectId1 = (String) objSet.get("id");
			String typeValueComma = (String) objSet.get("type");
			String kindof;
			String kindofType1 = "";
			for (int i1 = 0; i1 < productType.size(); i1++) {
				// Only the first product type is evaluated for each member; its result ends the
				// check through the final break.
				if (ConfigurationUtil.isValidRawMaterialForPoduct(context,
						(String) productType.get(i1), typeValueComma)) {

					DomainObject dom = DomainObject.newInstance(context,
							objectId1);
					objMap = dom.getInfo(context, objSelect);

					String isRM = (String) objMap
							.get("type.kindof["
									+ ApparelDomainConstants.TYPE_RAW_MATERIAL
									+ "]");
					String collectionItemCurrentState = (String) objMap
							.get("current");
					if (excludeStateList.size() > 0
							&& excludeStateList
									.contains(collectionItemCurrentState)) {
						continue;
					}

					String strCurrentPolicy = (String) objMap.get("policy");
					String isGraphic = (String) objMap
							.get("type.kindof["
									+ ApparelDomainConstants.TYPE_GRAPHIC + "]");

					String isKindOf = "FALSE";
					// The first clipboard display type the member derives from selects its display
					// fields.
					for (int z = 0; z < strRels.size(); z++) {
						String strRel = (String) strRels.get(z);
						kindof = PropertyUtil.getSchemaProperty(strRel);
						kindofType1 = strRel;
						isKindOf = (String) objMap.get("type.kindof["
								+ kindof + "]");
						if ("TRUE".equalsIgnoreCase(isKindOf)) {
							break;
						}
					}

					if ("TRUE".equalsIgnoreCase(isKindOf)
							&& !ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT
									.equalsIgnoreCase(strCurrentPolicy)) {
						// Style specific components are not added from the clipboard to the product BOM
						StringList availableRMList = ApparelUtil.convertObjectToStringList(objMap.get(slRelList));
						if (isConnectedTotheColor) {
							if (availableRMList == null) {
								continue;
							}
							int recordCount = 0;
							for (int x = 0; x < intTotalConnectColors; x++) {
								String strConnectedColor = (String) lstStrConnectedColors.get(x);
								if (availableRMList.contains(strConnectedColor)) {
									recordCount++;
								}
							}
	
							if (recordCount == 0) {
								continue;
							}
						}
						StringList collectionToAdd = (StringList) mapType
								.get(kindofType1);
						for (int m = 0; m < collectionToAdd.size(); m++) {
							valueDisplay = (String) objSet.get(collectionToAdd
									.get(m));
							displayValueBuff.append(valueDisplay);
							if (m != collectionToAdd.size() - 1)
								displayValueBuff.append(":");
						}

						// A member is listed once even if several checks pass.
						if (!objValue.contains(objectId1)) {
							objValue.add(objectId1);
							displayValue.add(displayValueBuff);
						}
					}
					continue;
				} else if ("TRUE".equals(isProductSet)) {
					DomainObject dom1 = DomainObject.newInstance(context,
							objectId1);
					objMap = dom1.getInfo(context, objSelect);
					typeValueComma = (String) objMap.get("type");
					boolean isKindOfProducts = "TRUE"
							.equals((String) objMap
									.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS));
					// The type must be other than product set, product pack and product family
					boolean isAllowed = !typeValueComma
							.equals(ApparelDomainConstants.TYPE_PRODUCT_SET)
							&& !typeValueComma
									.equals(ApparelDomainConstants.TYPE_PRODUCT_PACK)
							&& !typeValueComma
									.equals(ApparelDomainConstants.TYPE_PRODUCT_FAMILY);
					if (isKindOfProducts && isAllowed
							&& ((String) objMap
									.get(ApparelDomainConstants.SELECT_GENDER_CLASS))
									.equals(genderClassValue)) {
						objValue.add(objectId1);
						displayValueBuff.append((String) objSet.get("type"));
						displayValueBuff.append(" : ");
						displayValueBuff.append((String) objSet.get("name"));
						displayValueBuff.append(" : ");
						displayValueBuff.append((String) objSet.get("revision"));
						displayValue.add(displayValueBuff);
					}
				} else if (objValue.contains(objectId1)) {
					// A member that fails the check is removed if an earlier pass had listed it.
					int indexOfObj = objValue.indexOf(objectId1);
					objValue.remove(indexOfObj);
					displayValue.remove(indexOfObj);
				}
				// The first product type that is not valid for the member ends its check
				break;
			}
		}
		
		for (int i1 = 0; i1 < objValue.size(); i1++) {
			json.put((String) objValue.get(i1));
			jsonDisplay.put((StringBuffer) displayValue.get(i1));
		}
		result.put("CollectionItemsIdList", json);
		result.put("CollectionItemsNameList", jsonDisplay);
		return result;

	}
	private String convertListToString(Collection<String> list)
			throws Exception {
		// Joins the items with commas and no spaces; null or empty input gives the empty string.
		StringBuffer retStringBuffer = new StringBuffer();
		if (null != list) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				if (retStringBuffer.length() > 0) {
					retStringBuffer.append(",");
				}
				retStringBuffer.append(iterator.next());
			}
		}
		return retStringBuffer.toString();
	}


	/**
	 * Combines checkRemoveConditions with the search filter for choosing a replacement. The filter
	 * has the form "TYPES=<included>:Type!=<excluded>|<table>|<excluded policy>"; packs and sets
	 * use the material type, the FAOFabricSearchResults table and policy_Version instead.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject canRawMaterialRemovedOrReplaced(Context context, HttpServletRequest request,
			ServletContext servletContext) throws Exception {
		JSONObject object = new JSONObject();
		try {

			request.getSession(false);
			String materialType = request.getParameter("materialType");
			String groupType = request.getParameter("groupType");
			String ctxProductType = request.getParameter("ctxProductType");
			String productId = request.getParameter("productId");
			// if user selected existing with same type having alternate during replace.
			String strActualMaterialType = request.getParameter("strActualMaterialType");
			String isReplaceSelectedWithAlternate = request.getParameter("isReplaceSelectedWithAlternate");

			// get operation cannot be performed check.
			DomainObject productDO = DomainObject.newInstance(context, productId);
			String productTypeInfo = productDO.getInfo(context, ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			String productType = UIUtil.isNotNullAndNotEmpty(productTypeInfo) ? productTypeInfo : ctxProductType;
			boolean[] ctg = checkRemoveConditions(context, request, servletContext);
			object.put("canBeRemovedOrReplaced", ctg[0]);
			object.put("isReplaceAlert", ctg[1]);

			// get filter to filter unwanted material type or policy versions.
			String inclusionGroups = "";
			String exclusionGroups = "";
			if (UIUtil.isNotNullAndNotEmpty(materialType) && UIUtil.isNotNullAndNotEmpty(groupType)) {
				String materialTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", materialType, true);
				Set<String> inclusionSets = new HashSet<>();
				Set<String> exclusionSets = new HashSet<>();
				MapList mplClassification = ConfigurationUtil.getApplicableRawMaterialForReplace(context, materialTypeAlias,
						ApparelUtil.getParentProductTypes(context, productType), groupType);
				for (int i = 0; i < mplClassification.size(); i++) {
					Map classificationMap = (Map) mplClassification.get(i);
					// A replacement of the same type with an alternate keeps only the material
					// type as included type.
					if (UIUtil.isNotNullAndNotEmpty(isReplaceSelectedWithAlternate) && "true".equals(isReplaceSelectedWithAlternate))
						inclusionSets.add(materialType);
					else
						inclusionSets.addAll((List<String>) classificationMap.get("inclusionList"));
					exclusionSets.addAll((List<String>) classificationMap.get("exclusionList"));
				}
				inclusionSets.remove(ApparelDomainConstants.TYPE_TBD);

				String includedGroupString = convertListToString(inclusionSets);
				// With no included types the actual material type is used.
				inclusionGroups = includedGroupString.length() > 0 ? includedGroupString : strActualMaterialType;
				exclusionGroups = convertListToString(exclusionSets);
			}

			if (!UIUtil.isNullOrEmpty(materialType)) {
				// Spaces in the material type become underscores before it is used in the filter.
				if (materialType.contains(" ")) {
					materialType = materialType.replaceAll(" ", "_");
				}

				String filterMQL = "";
				if (productType.equals(ApparelDomainConstants.TYPE_PRODUCT_PACK)
						|| productType.equals(ApparelDomainConstants.TYPE_PRODUCT_SET)) {
					filterMQL = "TYPES=" + materialType + ":" + "Type!=" + exclusionGroups + "|"
							+ "FAOFabricSearchResults" + "|" + "policy_Version";
				} else {
					filterMQL = "TYPES=" + inclusionGroups + ":" + "Type!=" + exclusionGroups;

					filterMQL = filterMQL + "|" + EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Action.DefaultTable") + "|"
							+ EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Action.DefaultExcludePolicy");
				}

				object.put("filterOption", filterMQL);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return object;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> findProductIdAndVariantInfo(Context context, 
			String objectId, String bomType) throws Exception {
		
		// For any view but BomVariant the given id is the product and there is no variant.
		Map<String, String> bomVariantInfoMap = new HashMap<String, String>();
		bomVariantInfoMap.put("objectId", objectId);
		bomVariantInfoMap.put("bomVariantId", null);
		bomVariantInfoMap.put("sExplictVariantName", "");
		
		if (bomType != null && "BomVariant".equals(bomType)) {
			String bomVariantObjectId = objectId;
			StringList selectables = new StringList(3);
			selectables.addElement("to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");
			selectables.addElement("name");
			DomainObject doVariantObject = DomainObject.newInstance(context, bomVariantObjectId);
			Map mapVariantInfo = doVariantObject.getInfo(context, selectables);
			String sObjectId = (String) mapVariantInfo
					.get("to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");
			String sExplictVariantName = (String) mapVariantInfo.get("name");
			
			// The product is the from side of the variant's BOM Variant connection, or the given
			// id when none exists.
			bomVariantInfoMap.put("objectId", sObjectId != null && !"".equals(sObjectId) ? sObjectId : objectId);
			bomVariantInfoMap.put("bomVariantId", bomVariantObjectId);
			bomVariantInfoMap.put("sExplictVariantName", sExplictVariantName);
		}
		return bomVariantInfoMap;
	}
	
	/**
	 * Runs the precost JPO once for each distinct contained product whose compute-precost flag is
	 * TRUE.
	 */
	@SuppressWarnings("unchecked")
	private void processPackAndSetForCostingWhileLoadingBOM(Context context, String objectId) throws Exception {
		String selectIsProductPackKindOfProduct = "type.kindof[" + ApparelDomainConstants.TYPE_PRODUCTS + "]";
		MapList productList = getAllBOMForProduct(context, objectId);
		Set<String> containedPackIds = new HashSet<String>();
		for (int i = 0; i < productList.size(); i++) {
			Map<String, String> cMap = (Map<String, String>) productList.get(i);
			String isPrdKindOfProduct = cMap.get(selectIsProductPackKindOfProduct);
			String sPrdExcluReq = cMap.get(ApparelDomainConstants.SELECT_FLAG_COMPUTE_PRECOST);
			if ("TRUE".equals(isPrdKindOfProduct) && "TRUE".equals(sPrdExcluReq)) {
				containedPackIds.add(cMap.get("id"));
			}
		}

		for (String submittedPackId : containedPackIds) {
			Map<String, String> objectIdTableMap = new HashMap<String, String>();
			objectIdTableMap.put("objectId", submittedPackId);
			JPO.invoke(context, "FAOemxProductCost", null, "computePrecostProduct", JPO.packArgs(objectIdTableMap));

		}
	}
	
	@SuppressWarnings("unchecked")
	private void updateCacheWhileLoadingBOM(Context context, String cacheSuffix) throws Exception {
		// Replaces all nine cached entries of the product with new empty containers.
		MapList BOMRelMapList = new MapList();
		HashMap allRawMaterialToClrway = new HashMap();
		HashMap<String, HashMap> allColorPrintWashData = new HashMap();
		HashMap<String, StringList> allPrintToImageData = new HashMap();
		HashMap allRawMatToSizeRecordData = new HashMap();
		HashMap allSizeToFinishData = new HashMap();
		HashMap RawMatSubcompLinkData = new HashMap();
		HashMap operationMap = new HashMap();
		MapList applicableColorLibMapList = new MapList();
		CacheUtil.setCacheObject(context, "BOMData" + cacheSuffix, BOMRelMapList);
		CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData" + cacheSuffix, allRawMaterialToClrway);
		CacheUtil.setCacheObject(context, "operationMap" + cacheSuffix, operationMap);
		CacheUtil.setCacheObject(context, "applicableColorLibMap" + cacheSuffix, applicableColorLibMapList);
		CacheUtil.setCacheObject(context, "allColorPrintWashDataMap" + cacheSuffix, allColorPrintWashData);
		CacheUtil.setCacheObject(context, "allPrintToImageData" + cacheSuffix, allPrintToImageData);
		CacheUtil.setCacheObject(context, "allRawMatToSizeRecordData" + cacheSuffix, allRawMatToSizeRecordData);
		CacheUtil.setCacheObject(context, "allSizeToFinishData" + cacheSuffix, allSizeToFinishData);
		CacheUtil.setCacheObject(context, "RawMatSubcompLinkData" + cacheSuffix, RawMatSubcompLinkData);
	}
	
	@SuppressWarnings("unchecked")
	private MapList getVariantDefinition(Context context, String bomType, String bomVariantObjectId,
			String objectId) throws Exception {
		MapList variantDefinition = new MapList();
		// For BomVariant the stored variant definition; for ALL_BOM_VIEW the ALL options of the
		// product's dimensions; for other views except BOMTemplate the BASE options; a null view
		// or BOMTemplate gives an empty list.
		if ("BomVariant".equals(bomType) && bomVariantObjectId != null) {
			variantDefinition = getVariantDefinition(context, bomVariantObjectId);
		} else if (bomType != null && !"BOMTemplate".equals(bomType)) {
			StringList assignedDimensionNames = CFFUtil.getDimensionFiltersForBOMDisplay(context, objectId);
			StringList selectStmts = new StringList();
			selectStmts.addElement("type");
			selectStmts.addElement("name");
			selectStmts.addElement("revision");
			selectStmts.addElement("id");
			MapList dimensionOptionsList = DomainObject.findObjects(context, ApparelDomainConstants.TYPE_DIMENSION_OPTION,
					"*", "", selectStmts);
			if ("ALL_BOM_VIEW".equals(bomType)) {
				for (int count = 0; count < dimensionOptionsList.size(); count++) {
					Map dimOpMap = (Map) dimensionOptionsList.get(count);
					String revision = (String) dimOpMap.get("revision");
					String dimensionName = (String) dimOpMap.get("name");
					if (assignedDimensionNames.contains(dimensionName) && "ALL".equals(revision)) {
						variantDefinition.add(dimOpMap);
					}
				}
			} else {
				for (int count = 0; count < dimensionOptionsList.size(); count++) {
					Map dimOpMap = (Map) dimensionOptionsList.get(count);
					String revision = (String) dimOpMap.get("revision");
					String dimensionName = (String) dimOpMap.get("name");
					if (assignedDimensionNames.contains(dimensionName) && "BASE".equals(revision)) {
						variantDefinition.add(dimOpMap);
					}
				}
			}
		}
		return variantDefinition;
	}

	public static boolean isProductFinalized(Context context, String productStates) throws Exception {

		try {
			// True when the given state is one of the comma-separated final states.
			StringList productFinalStates = FrameworkUtil
					.split(EnoviaResourceBundle.getProperty(context, "emxApparel.Product.FinalState"), ",");
			if (productFinalStates.contains(productStates)) {
				return true;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean isColorConnectedToTrimSize(Context context, StringList sizeRecordIdList, String productId,
			StringList trimSizeList) throws Exception {
		StringList selectList = new StringList();
		selectList.add("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id");
		selectList.add("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "]");

		DomainObject doProduct = DomainObject.newInstance(context, productId);
		StringList objectSelects = new StringList();
		objectSelects.add("from[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "].id");
		Map mapSizeRecord = doProduct.getInfo(context, objectSelects);
		StringList tempList = (StringList) mapSizeRecord.get("from[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "].id");
		// Only the product's first Size Record connection is checked against the given list.
		String strSelectedSizeRecord = (String) tempList.get(0);

		if (UIUtil.isNotNullAndNotEmpty(strSelectedSizeRecord) && sizeRecordIdList.contains(strSelectedSizeRecord)) {
			String[] objectIds = { strSelectedSizeRecord };
			if (objectIds != null) {
				MapList mapList = DomainRelationship.getInfo(context, objectIds, selectList);

				if (mapList != null) {
					for (Iterator it = mapList.iterator(); it.hasNext();) {
						Map rMap = (Map) it.next();
						if (rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id") instanceof String) {
							String finishId = (String) rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id");
							if (UIUtil.isNotNullAndNotEmpty(finishId))
								trimSizeList.add(finishId);
						} else if (rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id") instanceof StringList) {
							StringList finishIdList = (StringList) rMap.get("frommid["
									+ ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id");
							if (finishIdList != null) {
								for (Iterator iterator = finishIdList.iterator(); iterator.hasNext();) {
									String string = (String) iterator.next();
									trimSizeList.add(string);
								}
							}
						}
						// The first map read decides the result, from whether its Size Finish
						// frommid value reads true.
						return ((String) rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "]")).equalsIgnoreCase("true");
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void getAvailableColorsForRawMaterial(Context context, String cacheSuffix, JSONObject object,
			String rawMaterialId, String colorOption) throws Exception {
		StringList rmInfo = getdestinationRawMaterialInfo(context, rawMaterialId);
		Map allRawMaterialToColorway = (Map) CacheUtil.getCacheObject(context,
				"allRawMaterialToClrwayData" + cacheSuffix);
		Map allRawMatToSizeRecordData = (Map) CacheUtil.getCacheObject(context,
				"allRawMatToSizeRecordData" + cacheSuffix);
		Map allSizeToFinishData = (Map) CacheUtil.getCacheObject(context, "allSizeToFinishData" + cacheSuffix);
		MapList applicableColorLibMapList = (MapList) CacheUtil.getCacheObject(context,
				"applicableColorLibMap" + cacheSuffix);

		// The cached size record data of the material must exist and lists its sizes under
		// "Sizes".
		StringList al = (StringList) ((HashMap) allRawMatToSizeRecordData.get(rawMaterialId)).get("Sizes");

		JSONArray colorArray;
		switch (colorOption) {
		case "1":
			if (al != null && al.size() > 0 && !al.isEmpty()) {
				// Option 1 uses the finishes of the material's selected trim size when one is
				// found; otherwise the material's colorway list.
				String strSelectedSize = getDestinationSelectedTrimSize(context, rawMaterialId, al);
				if (UIUtil.isNotNullAndNotEmpty(strSelectedSize)) {
					Object colorList = allSizeToFinishData.get(rawMaterialId + strSelectedSize);
					if (colorList instanceof List) {
						JSONArray colorArr = pushListItemsToJSONArray(((StringList) colorList));
						object.put(rawMaterialId + "_ApplicableColors", colorArr);
					} else if (colorList instanceof String) {
						String strColor = (String) colorList;
						StringList alColorList = new StringList();
						alColorList.add(strColor);
						JSONArray colorArr = pushListItemsToJSONArray((alColorList));
						// In this branch a single colour is stored as a plain string rather than
						// an array.
						object.put(rawMaterialId + "_ApplicableColors", strColor);
					}
					return;
				}
			}
			Object colorList = allRawMaterialToColorway.get(rawMaterialId);
			if (colorList instanceof List) {
				colorArray = pushListItemsToJSONArray(
						((StringList) allRawMaterialToColorway.get(rawMaterialId)));
				object.put(rawMaterialId + "_ApplicableColors", colorArray);
			} else if (colorList instanceof String) {
				String strColor = (String) allRawMaterialToColorway.get(rawMaterialId);
				StringList alColorList = new StringList(1);
				alColorList.add(strColor);
				colorArray = pushListItemsToJSONArray((alColorList));
				object.put(rawMaterialId + "_ApplicableColors", colorArray);
			}
			break;
		case "2":
		case "3":
			// Options 2 and 3 use the colour library: fabrics take colours, washes and prints,
			// trims take colours and trim finishes, other materials only colours.
			StringList selectedColorList = new StringList();
			for (Iterator it = applicableColorLibMapList.iterator(); it.hasNext();) {
				Map classificationMap = (Map) it.next();
				String type = (String) classificationMap.get("type");
				if (rmInfo.contains("FabricTRUE")) {
					if (type.equals(ApparelDomainConstants.TYPE_COLOR) || type.equals(ApparelDomainConstants.TYPE_WASH)
							|| type.equals(ApparelDomainConstants.TYPE_PRINT))
						selectedColorList.add(classificationMap.get("id"));
				} else if (rmInfo.contains("TrimTRUE")) {
					if (type.equals(ApparelDomainConstants.TYPE_COLOR) || type.equals(ApparelDomainConstants.TYPE_TRIM_FINISH))
						selectedColorList.add(classificationMap.get("id"));
				} else {
					if (type.equals(ApparelDomainConstants.TYPE_COLOR))
						selectedColorList.add(classificationMap.get("id"));
				}
			}
			colorArray = pushListItemsToJSONArray((selectedColorList));
			object.put(rawMaterialId + "_ApplicableColors", colorArray);
			break;
		case "4":
			// Option 4 always uses the material's colorway list.
			Object colorLibList = allRawMaterialToColorway.get(rawMaterialId);
			if (colorLibList instanceof List) {
				JSONArray colorArrForLib = pushListItemsToJSONArray(
						((StringList) allRawMaterialToColorway.get(rawMaterialId)));
				object.put(rawMaterialId + "_ApplicableColors", colorArrForLib);
			} else if (colorLibList instanceof String) {
				String strColor = (String) allRawMaterialToColorway.get(rawMaterialId);
				StringList alColorList = new StringList(1);
				alColorList.add(strColor);
				colorArray = pushListItemsToJSONArray((alColorList));
				object.put(rawMaterialId + "_ApplicableColors", colorArray);
			}
			break;
		default:
			break;
		}
	}

	private String getDestinationSelectedTrimSize(Context context, String strRawMaterialId, StringList trimSizeList)
			throws MatrixException {

		DomainObject dObj = DomainObject.newInstance(context, strRawMaterialId);
		// The trim size stored on the material's EBOM connection is read as "type|name|revision".
		String strStorage = dObj.getInfo(context,
				"to[" + ApparelDomainConstants.RELATIONSHIP_EBOM + "]." + ApparelDomainConstants.SELECT_TRIM_SIZE + ".value");

		String[] arrLibraryDetails = ApparelUtil.splitStringToArray(strStorage, "|");
		if (arrLibraryDetails.length == 3) {// [Type, Name, Revision]
			// Get the size object id using Query.
			Query query = new Query();
			// A query on type, name and revision finds the size object; its id is returned only if
			// it is in the given list, otherwise null.
			query.open(context);
			query.setBusinessObjectType(arrLibraryDetails[0]); // size Type
			query.setBusinessObjectName(arrLibraryDetails[1]);// size Name
			query.setBusinessObjectRevision(arrLibraryDetails[2]);// size Revision
			BusinessObjectList boList = query.evaluate(context);
			query.close(context);
			if (boList != null && !boList.isEmpty()) {
				String strObjectIDOfSelectedSize = ((BusinessObject) boList.get(0)).getObjectId(context);
				if (trimSizeList.contains(strObjectIDOfSelectedSize)) {
					return strObjectIDOfSelectedSize;
				}
			}
		}
		return null;
	}

	private StringList getdestinationRawMaterialInfo(Context context, String destinationObjectId)
			throws FrameworkException {
		StringList destinationSelectList = new StringList(2);
		StringList rmInfo = new StringList(2);
		destinationSelectList.add("type.kindof[" + ApparelDomainConstants.TYPE_FABRIC + "]");
		destinationSelectList.add("type.kindof[" + ApparelDomainConstants.TYPE_TRIM + "]");
		DomainObject destinationDO = DomainObject.newInstance(context, destinationObjectId);
		Map destinationMap = destinationDO.getInfo(context, destinationSelectList);
		// Example result: FabricTRUE and TrimFALSE for a fabric; callers test these combined
		// strings.
		rmInfo.add("Fabric" + destinationMap.get("type.kindof[" + ApparelDomainConstants.TYPE_FABRIC + "]"));
		rmInfo.add("Trim" + destinationMap.get("type.kindof[" + ApparelDomainConstants.TYPE_TRIM + "]"));
		return rmInfo;
	}

	public static boolean isSeasonalLibraryConnectedMaterialAddToBOM(Context context) throws Exception {
		try {
			String seasonalLibraryConnectedMaterialListOption = EnoviaResourceBundle.getProperty(context,
					"emxApparel.BOM.material.Option");
			
			// Seasonal-library mode is on only when emxApparel.BOM.material.Option is exactly "2".
			if (!"2".equals(seasonalLibraryConnectedMaterialListOption)) {
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}

	public static StringList getSeasonalLibraryNotConnectedMaterialList(Context context) throws Exception {
		StringList seasonalLibraryNotConnectedMaterialList = new StringList();
		try {
			// Splits the NotConnected.Type setting on commas.
			seasonalLibraryNotConnectedMaterialList = FrameworkUtil.split(
					EnoviaResourceBundle.getProperty(context, "emxApparel.SeasonalLibrary.NotConnected.Type"), ",");
		} catch (Exception ex) {
			throw ex;
		}
		return seasonalLibraryNotConnectedMaterialList;
	}
}
