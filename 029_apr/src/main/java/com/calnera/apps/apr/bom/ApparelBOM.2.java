package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UITableIndented;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ApparelBOM
{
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
		HashMap hmCustomColumnData = new HashMap();		
		// Any exception ends processing. The caller then gets whatever was put so far, at least
		// the freely dyable value once the first lookup succeeds.
		try{
		    String selectedRMRowIds = request.getParameter("selectedRMRowIds");
		    String selectedRMIds = request.getParameter("selectedRMIds");
		    String selectedRMRelIds = request.getParameter("selectedRMRelIds");
		    String productId = request.getParameter("productId");
		    String tableTimeStamp = request.getParameter("bomTableTimestamp");
		    HashMap hmPrimaryRMInfo = new HashMap();
		    // This one empty map is shared by every column that has no usable data. It must never
		    // be filled, or every such column would see the entries.
		    HashMap hmSelectableCCData = new HashMap();
		    HttpSession session = request.getSession();
			// In this mode the material and connection to replace come from the relId and
			// materialId parameters instead of the selected row lists.
			if("ReplaceWithLatestRevision".equals(request.getParameter("mode"))){
				selectedRMRelIds = request.getParameter("relId");
				selectedRMIds = request.getParameter("materialId");
			}
		    
		    StringList slSelectedRMIds = ApparelUtil.split(selectedRMIds, ";");
		    StringList slSelectedRMRelIds = ApparelUtil.split(selectedRMRelIds, ";");
		    // Only objectId is queried, so getInfo returns a single map, read at index 0.
		    StringList multiColorIds = new StringList(objectId);
		    
		    String colorIdSelectable = "from["+ApparelDomainConstants.RELATIONSHIP_APPROVED_COLORS+"].to.id";
		    String colorIdSelectable1 = "from["+ApparelDomainConstants.RELATIONSHIP_APPROVED_WASH+"].to.id";
		    String colorIdSizeRecordIdSelectable = "from["+ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD+"].to.id";
		    String trimSizeSelectable = "from["+ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD+"].to." +ApparelDomainConstants.SELECT_TRIM_SIZE;	
		    // Registering these selectables makes getInfo return them as StringList even when
		    // there is a single value. The casts below rely on that.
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
		    
		    StringList slColorIds = new StringList();
		    // Approved colours and approved washes are merged into one list. Either select is null
		    // when the object has no such connection.
		    if((StringList)mapObjectInfo.get(colorIdSelectable) != null)
		    	slColorIds.addAll((StringList)mapObjectInfo.get(colorIdSelectable));
		    if((StringList)mapObjectInfo.get(colorIdSelectable1) != null)
		    	slColorIds.addAll((StringList)mapObjectInfo.get(colorIdSelectable1));
		    StringList sizeRecordIds = (StringList)mapObjectInfo.get(colorIdSizeRecordIdSelectable);
		    StringList trimSizes = (StringList)mapObjectInfo.get(trimSizeSelectable);
		    hmCustomColumnData.put(ApparelDomainConstants.SELECT_FREELY_DYABLE,(String)mapObjectInfo.get(ApparelDomainConstants.SELECT_FREELY_DYABLE));
				    		    
		    // The BOM rows are cached per product under "BOMData" plus the product id. When the
		    // cache is missing or empty, prePopulateCCAList fills it from the request attributes
		    // set just above, so those attributes must be set before the call and the cache read
		    // again after it.
		    MapList mlBOMData = (MapList)CacheUtil.getCacheObject(context,"BOMData"+productId);
		    		   
		    UITableIndented indentedTableBean = (UITableIndented)session.getAttribute("indentedTableBean");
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
		    // The first pass only locates the primary material row, so dye-to-match rows can copy
		    // its column data in the second pass. If several rows are primary, putAll merges them
		    // and later rows win on shared keys.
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
                // The object id and the connection id are looked up independently, not as a pair.
                // A row is taken only when both appear in their own selected lists.
                if(slSelectedRMIds.contains(sRelativeRMId)&&slSelectedRMRelIds.contains(sRelativeRelId)){
                	HashMap hmCCDataInfo = new HashMap();
                	boolean doRMContainsTrimSize = false;
                	boolean isTrimSizeMatched = false;
                	
                	String strSize = (String)mapBOMData.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
					
                	if(strSize !=null && !"".equals(strSize))
                    {
                        doRMContainsTrimSize = true;
                        StringList RMinfo = ApparelUtil.split(strSize,"|");
                        StringList objectSelectables = new StringList();
                        objectSelectables.add("id"); 
                        objectSelectables.add(ApparelDomainConstants.SELECT_TRIM_SIZE);
                        objectSelectables.add(ApparelDomainConstants.SELECT_FREELY_DYABLE);
                        // The trim size value is split on "|" and used only when it has exactly
                        // three parts, passed as type, name and revision with an empty vault.
                        if(RMinfo != null && RMinfo.size() == 3)
                        {
                        	BusinessObject bo = new BusinessObject((String)RMinfo.get(0),(String)RMinfo.get(1),(String)RMinfo.get(2),"");
                        	DomainObject dOjbRM = DomainObject.newInstance(context,bo);
                        	Map hmInfo = dOjbRM.getInfo(context, objectSelectables);
                       
                        String trimSize= (String)hmInfo.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
                        // With no size records on the object, trimSizes is null and the trim size
                        // never counts as matched.
                        if(null != trimSizes)
                        isTrimSizeMatched = trimSizes.contains(trimSize);
                        hmCCDataInfo.put("doRMContainsTrimSize", doRMContainsTrimSize);
                        hmCCDataInfo.put("isTrimSizeMatched", isTrimSizeMatched);
                        if(isTrimSizeMatched)
                        {
                        // trimSizes and sizeRecordIds come from the same Size Record relationship
                        // and are read as parallel lists, so the index of a trim size selects its
                        // size record id. Both lists must keep the same order and length.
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
                        	doRMContainsTrimSize = false;                        	
                        	hmCCDataInfo.put("doRMContainsTrimSize", doRMContainsTrimSize);                        
                		}
                        }
                		else{
                			doRMContainsTrimSize = false;
                    		hmCCDataInfo.put("doRMContainsTrimSize", doRMContainsTrimSize);
                		}
                		for(int index=0;index<rmValues.size();index++){
                		    String sCurrentColumnName = (String)rmValues.get(index);			    
                		    String isPrimary = (String)mapBOMData.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
                		    // Only an explicit "false" takes the material's own column data. Any
                		    // other value, including a missing attribute, copies the primary
                		    // material's column.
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
			        				hmCCDataInfo.put(sCurrentColumnName,hmSelectableCCData);
			        			}
				                else if(!doRMContainsTrimSize && colRelId != null && slColorIds.contains(colRelId))
				                {
				                	hmCCDataInfo.put(sCurrentColumnName, mapCurrentColumnData);
				                }
				                else if(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(sType))
				                {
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
                  		    	// With no data on the primary material for this column, an empty
                  		    	// map is stored, so the column key is always present.
                  		    	Map hm = (Map)hmPrimaryRMInfo.get("key_CC_"+sCurrentColumnName);
                  		    	if(hm != null)
                  		    		hmCCDataInfo.put(sCurrentColumnName, hm);
                  		    	else
                  		    		hmCCDataInfo.put(sCurrentColumnName, new HashMap());
                		    }
			            }
                		// The key pairs the object passed in with the row's connection id, for
                		// example "obj1||rel7". The material id of the row is not part of the key.
                		hmCustomColumnData.put(objectId+"||"+sRelativeRelId,hmCCDataInfo);
                }
		    }		    
		}catch(Exception e){
		    e.printStackTrace();  
		}
		return hmCustomColumnData;
	    }

		/**
		 * Reads the object's type and passes it as rawMaterialType to the getMaterialType method
		 * of the FAOemxRawMaterial JPO, returning that method's String result.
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
		 * Builds one map per relationship id, in the order getInfo returns them, keyed by
		 * attribute name rather than by select string. On an exception the list built so far is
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
			        
			    for(int i=0; i < relInfo.size();i++){
			    	HashMap hmBOMInfo = new HashMap();
			    	Map rels = (Map)relInfo.get(i);
			    	// The values are read with the SELECT_* constants, which must equal the
			    	// "attribute[...]" strings added above for anything but null to be found.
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

}
