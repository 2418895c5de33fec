/*
 * Backs the BOM compare pages: it builds the indented-table URL that runs a comparison, assembles
 * the variant sub-header, checks the two selected objects, and supplies dropdown choices as JSON.
 * getCompareURL caches the left and right object ids under a timestamp key and sends that same
 * timestamp in the URL as compareTime, so key and parameter must stay in step.
 * reloadBOMDimenationField fills the BOM variant, snapshot and dimension filter lists, and each
 * display list must keep the same index order as its list of stored values. getSubHeader takes
 * JPO-packed arguments, and getProductSnapShotList packs arguments to call a JPO program.
 */
package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.ConfigurationUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class BOMCompare {	
	/**
	 * Null passes through unchanged. UTF-8 is a charset every Java platform supports, so the
	 * checked exception is rethrown as IllegalStateException.
	 */
	private static String encodeURLValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public String getCompareURL(Context context,HttpServletRequest request) throws Exception{
		// Millisecond timestamp that serves both as the cache key and as the compareTime URL
		// value.
		Long compareTime= new Date().getTime();
		
		String firstColumnAttribute = request.getParameter("firstColumn");
		String secondColumnAttribute = request.getParameter("secondColumn");
		String thirdColumnAttribute = request.getParameter("thirdColumn");
		// Starts from the first column when it is neither None nor null; the second and third
		// columns are each appended after a comma under the same test.
		String strAttributeNames = "";
		if(!"None".equals(firstColumnAttribute) && firstColumnAttribute != null)
		{
			strAttributeNames = firstColumnAttribute;
		}
		if(!"None".equals(secondColumnAttribute) && secondColumnAttribute != null)
		{
			strAttributeNames += ","+secondColumnAttribute;
		}
		if(!"None".equals(thirdColumnAttribute) && thirdColumnAttribute != null)
		{
			strAttributeNames += ","+thirdColumnAttribute;
		}

		String compareByActual = request.getParameter("CompareByActual");
		String leftSideProductOID 		= request.getParameter("leftSideProductOID");
		String rightSideProductOID 		= request.getParameter("rightSideProductOID");
		String objectId1 				= request.getParameter("objectId1");
		String objectId2 				= request.getParameter("objectId2");
		String leftSideProductDisplay 	= request.getParameter("leftSideProductDisplay");
		String rightSideProductDisplay 	= request.getParameter("rightSideProductDisplay");
		String leftSideProductPreloadId = request.getParameter("leftSideProductPreloadID");
		String rightSideProductPreloadId= request.getParameter("rightSideProductPreloadID");
		
		// When both sides name the same product and no right preload id was sent, the left preload
		// id is reused so the cache entry gets a value for both sides. This must run before the
		// cache map is filled. A missing leftSideProductOID makes equals throw.
		if(UIUtil.isNullOrEmpty(rightSideProductPreloadId) && leftSideProductOID.equals(rightSideProductOID)) {
			rightSideProductPreloadId=leftSideProductPreloadId;
		}
		
		// Cache entry with lObjectId and rObjectId, holding the two product ids unless both sides
		// are the same product.
		Map cacheMap = new HashMap();
		cacheMap.put("lObjectId", leftSideProductOID);
		cacheMap.put("rObjectId", rightSideProductOID);

		// Same product on both sides: cache the preload ids instead
		if(leftSideProductOID.equals(rightSideProductOID)) {
			cacheMap.put("lObjectId", leftSideProductPreloadId);
			cacheMap.put("rObjectId", rightSideProductPreloadId);
		}
		// Stored under compareTime.toString(), which gives the same digits appended later as the
		// compareTime parameter.
		CacheUtil.setCacheObject(context, compareTime.toString(), cacheMap);

		//Left values
		int dimensionCountL = Math.min(Integer.parseInt(request.getParameter("dimensionCountL")), request.getParameterMap().size());
		StringList dimensionSymbolicNamesList_left = new StringList();
		for (int i = 0; i < dimensionCountL; i++) {
			String dimensionName = request.getParameter("dimensionName" + i
					+ "L");
			dimensionSymbolicNamesList_left.addElement(dimensionName);
		}

		StringBuffer urlBufferLeft = new StringBuffer();

		for (int i = 0; i < dimensionSymbolicNamesList_left.size(); i++) {
			String dimensionName = (String) dimensionSymbolicNamesList_left
					.get(i);
			String filterValue = "";

			// The value comes from a parameter named after the dimension plus _ORG. An empty value
			// becomes BASE, while an absent one stays null, passes through encodeURLValue and is
			// appended by StringBuffer as the text null.
			filterValue = request.getParameter(dimensionName + "_ORG");

			if ("".equals(filterValue)) {
				filterValue = "BASE";
			}

			urlBufferLeft.append("&");
			urlBufferLeft.append(encodeURLValue(dimensionName));
			urlBufferLeft.append("=");
			urlBufferLeft.append(encodeURLValue(filterValue));
		}

		//Right Values
		String BOMVariants_R = request.getParameter("RSideBOMVariants");
		String ProductExplicitVariantList_R = request.getParameter("RProductExplicitVariantList");
		
		// Same parsing and cap as on the left, with names from dimensionName0R, dimensionName1R
		// and so on.
		int dimensionCountR = Math.min(Integer.parseInt(request
				.getParameter("dimensionCountR")), request.getParameterMap().size());
		StringList dimensionSymbolicNamesList_right = new StringList();

		for (int i = 0; i < dimensionCountR; i++) {
			String dimensionName = request.getParameter("dimensionName" + i
					+ "R");
			dimensionSymbolicNamesList_right.addElement(dimensionName);
		}

		StringBuffer urlBufferRight = new StringBuffer();

		for (int i = 0; i < dimensionSymbolicNamesList_right.size(); i++) {
			String dimensionName = (String) dimensionSymbolicNamesList_right
					.get(i);
			String filterValue = "";
			// Reads the same name plus _ORG parameters as the left side, so a dimension named on
			// both sides gets the same value on both.
			filterValue = request.getParameter(dimensionName + "_ORG");
			if ("".equals(filterValue)) {
				filterValue = "BASE";
			}
			urlBufferRight.append("&");
			urlBufferRight.append(encodeURLValue(dimensionName));
			urlBufferRight.append("=");
			urlBufferRight.append(encodeURLValue(filterValue));
		}
		
		
		String bomVariantsListString = "";

		

		String tableName = "FAOProductBOMCompare";
		
		String reportType = request.getParameter("reportType");
		
		String matchbasedOnParams = null;
		
		StringBuffer strBuff = new StringBuffer();
		
		// Names FAOemxBOMComparison:getFirstLevelBOMList as the expand program and sends both
		// product ids as one comma-separated objectId value, left first, each encoded on its own.
		strBuff.append("../common/emxIndentedTable.jsp?expandProgram=FAOemxBOMComparison:getFirstLevelBOMList&table=");
		strBuff.append(tableName);
		strBuff.append("&objectId=");
		strBuff.append(encodeURLValue(leftSideProductOID));
		strBuff.append(",");
		strBuff.append(encodeURLValue(rightSideProductOID));
		strBuff.append("&reportType="+encodeURLValue(reportType));
		strBuff.append("&IsStructureCompare=TRUE");
	
		strBuff.append("&strObjectId2=");
		strBuff.append(encodeURLValue(objectId2));
		strBuff.append("&strObjectId1=");
		strBuff.append(encodeURLValue(objectId1));
		strBuff.append("&subHeader=Shirt1 AND SHRT2");
		strBuff.append("&hideRootSelection=true");
		strBuff.append("&showClipboard=false");
		strBuff.append("&isVersion=FALSE");
		strBuff.append("&emxExpandFilter=1");
		strBuff.append("&NameL=");
		strBuff.append(encodeURLValue(leftSideProductDisplay));
		strBuff.append("&NameR=");
		strBuff.append(encodeURLValue(rightSideProductDisplay));
		strBuff.append("&FilterKeyL=");
		// FilterKeyL and FilterKeyR carry the text String.valueOf gives for each dimension name
		// list, encoded as a single value.
		strBuff.append(encodeURLValue(String.valueOf(dimensionSymbolicNamesList_left)));
		strBuff.append("&FilterKeyR=");
		strBuff.append(encodeURLValue(String.valueOf(dimensionSymbolicNamesList_right)));
		// Right-side dimension pairs are appended before left-side ones, so a dimension named on
		// both sides appears twice in the query.
		strBuff.append(urlBufferRight);
		strBuff.append(urlBufferLeft);
		strBuff.append("&inlineIcons=false");
		strBuff.append("&objectCompare=false");
		strBuff.append("&hideRootSelection=true");
		strBuff.append("&rowGrouping=false");
		strBuff.append("&rowGroupingColumnNames=Group_Type");
		strBuff.append("&editRootNode=false");
		strBuff.append("&expandMultiLevelsJPO=true");
		strBuff.append("&selection=multiple");
		strBuff.append("&displayView=details");
		strBuff.append("&sortColumnName=Sort");
		strBuff.append("&matchBasedOn="+"Name");
		// Carries the cache key stored above; it is a plain number, so it is not encoded.
		strBuff.append("&compareTime="+compareTime);
		strBuff.append("&compareBy="+encodeURLValue(compareByActual));
		strBuff.append("&suiteKey=ApparelAccelerator&StringResourceFileId=emxApparelAcceleratorStringResource&SuiteDirectory=fao");
		return strBuff.toString();
	}
	
	/**
	 * Builds a header describing the variant choice for two objects from a JPO-packed map holding
	 * ObjectId1, ObjectId2, Style_BOM and ALL_BOM.
	 */
	public String getSubHeader(Context context, String[] args) throws Exception{
		HashMap detailMap=(HashMap)JPO.unpackArgs(args);
		StringList objectEntries=new StringList();
		ApparelBOM bom=new ApparelBOM();
		String strObjectId1=(String)detailMap.get("ObjectId1");
		String strObjectId2=(String)detailMap.get("ObjectId2");
		String Style_BOM = (String)detailMap.get("Style_BOM");
		String ALL_BOM = (String)detailMap.get("ALL_BOM");
		String s1 = "";
		String s2 = "";
		objectEntries.addElement(strObjectId1);
		objectEntries.addElement(strObjectId2);
		MapList mapList = new MapList();
		
		/*left side Values*/
		for(int i = 0;i<objectEntries.size();i++)
		{
			// mapList is shared by both passes, so it is cleared before each object's options are
			// collected.
			mapList.clear();
			StringList dimensionFilters = CFFUtil.getDimensionFiltersForBOMDisplay(context,(String)objectEntries.get(i));
			StringList objEntry = new StringList();
	    	objEntry.addElement("type");
	    	objEntry.addElement("name");
	    	objEntry.addElement("revision");
	    	objEntry.addElement("id");
			// Each pass fetches every dimension option object, using the name pattern *, and then
			// keeps those whose name is among the current object's dimension filters.
			MapList list = DomainObject.findObjects(context, ApparelDomainConstants.TYPE_DIMENSION_OPTION, "*", "", objEntry);
			 for(int k = 0;k<list.size();k++)
	         {
	         	 Map obList = (Map)list.get(k);
	             String revision = (String)obList.get("revision");
	             String name = (String)obList.get("name");
	             
	             // An option is kept when its revision is BASE or ALL and Style_BOM or ALL_BOM
	             // holds the same value. For example, with Style_BOM set to BASE, BASE-revision
	             // options are kept, and ALL-revision ones are added only if ALL_BOM is ALL.
	             if(dimensionFilters.contains(name) && "BASE".equals(revision) && "BASE".equals(Style_BOM))   
	             	mapList.add(obList);
	             else if(dimensionFilters.contains(name) && "ALL".equals(revision) && "ALL".equals(Style_BOM))
	             	mapList.add(obList);
	             else if(dimensionFilters.contains(name) && "ALL".equals(revision) && "ALL".equals(ALL_BOM))
	            	mapList.add(obList);
	             else if(dimensionFilters.contains(name) && "BASE".equals(revision) && "BASE".equals(ALL_BOM))
	     	     	mapList.add(obList); 
	         }
			 // The first pass sets s1 and the second builds the result, so headers H1 and H2 give
			 // [H1] AND [H2]. If the first header is empty, the second pass sets s1 instead and an
			 // empty s2 is returned.
			 if("".equalsIgnoreCase(s1)) 
			 {
				 s1 = bom.getVariantDefinitionHeader(context, mapList, dimensionFilters,false,false);		 	 
			 }   
			 else{
				 s2 = "["+s1+"]" + " AND " + "["+bom.getVariantDefinitionHeader(context, mapList, dimensionFilters,false,false)+"]" ;
			 }
			
	    }
		return s2;
	}
	
	/**
	 * Returns JSON flags for the pair of ids. They say whether the left object is a BOM variant or
	 * snapshot, with its owner's id and name, and whether both ids match in that case. They also
	 * say whether either side is not a product and whether both sides resolve to the same
	 * configured product type.
	 */
	public JSONObject validateProductTypesForBOMCompare(Context context,HttpServletRequest request) throws Exception{
		JSONObject retObj=new JSONObject();
		boolean isSameProductType = false;
		boolean isVariantCompare = false;
		boolean isSnapShotCompare = false;
		boolean isSingleSelect = false;
		boolean isNotProductCompare = false;
		String objectId = "";
		String objectName = "";
		String leftSideProductId = request.getParameter("leftSideProductId");
		String rightSideProductId = request.getParameter("rightSideProductId");
		
		StringList objectSelectables=new StringList();
		objectSelectables.add("type");
		objectSelectables.add("name");
		objectSelectables.add(ApparelDomainConstants.SELECT_IS_VERSION);
		objectSelectables.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		objectSelectables.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
		objectSelectables.add("type.kindof["+ApparelDomainConstants.TYPE_BOM_VARIAINT+"]");
		objectSelectables.add("type.kindof["+ApparelDomainConstants.TYPE_BOM_SNAPSHOT+"]");
		objectSelectables.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT);
		objectSelectables.add("to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.id");
		objectSelectables.add("to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.name");
		//selectables for RELATIONSHIP_BOM_SNAPSHOT
		objectSelectables.add("to["+ApparelDomainConstants.RELATIONSHIP_BOM_SNAPSHOT+"].from.id");
		objectSelectables.add("to["+ApparelDomainConstants.RELATIONSHIP_BOM_SNAPSHOT+"].from.name");
		try{
			// getInfo is given the two ids in order, and the maps are read back by position: index
			// 0 for the left side, index 1 for the right.
			MapList productIdsInfo=DomainObject.getInfo(context, new String[]{leftSideProductId, rightSideProductId}, objectSelectables);
			Map productInfoLeft=(Map) productIdsInfo.get(0);
			Map productInfoRight=(Map) productIdsInfo.get(1);

			String isVariantLeft = (String)productInfoLeft.get("type.kindof["+ApparelDomainConstants.TYPE_BOM_VARIAINT+"]");
			String isKindOfProductLeft = (String)productInfoLeft.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
			String isKindOfProductRight = (String)productInfoRight.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
			String isBOMsnapShot = (String)productInfoLeft.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT);//check whether left object is a bom snapshot
			// A BOM variant on the left counts both sides as products, and the id and name come
			// from the object on the from end of its BOM variant relationship.
			if("TRUE".equals(isVariantLeft)) {
				isKindOfProductRight = "TRUE";
				isKindOfProductLeft = "TRUE";
				isVariantCompare = true;
				objectId = (String)productInfoLeft.get("to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.id");
				objectName = (String)productInfoLeft.get("to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.name");
			}
			// Checked after the variant case, so when both kindof values are TRUE, the snapshot
			// relationship's id and name are the ones kept.
			if("TRUE".equals(isBOMsnapShot)) {
				isKindOfProductRight = "TRUE";
				isKindOfProductLeft = "TRUE";
				isSnapShotCompare = true;
				objectId = (String)productInfoLeft.get("to["+ApparelDomainConstants.RELATIONSHIP_BOM_SNAPSHOT+"].from.id");
				objectName = (String)productInfoLeft.get("to["+ApparelDomainConstants.RELATIONSHIP_BOM_SNAPSHOT+"].from.name");
			}
			// Matching ids are flagged as a single selection only for variant or snapshot
			// comparisons.
			if(isVariantCompare || isSnapShotCompare){
				if(leftSideProductId.equals(rightSideProductId)){
					isSingleSelect = true;
				}
			}

			// The product type is the first comma-separated entry of the product type attribute,
			// falling back to the object's type, and is then replaced by the name from its
			// type-specific node map.
			String productTypeLeft = (String)productInfoLeft.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			if(UIUtil.isNotNullAndNotEmpty(productTypeLeft)) {
				productTypeLeft = (String)ApparelUtil.split(productTypeLeft, ",").get(0);
			}
			else {
				productTypeLeft = (String)productInfoLeft.get("type");
			}
			productTypeLeft	  = (String)(ConfigurationUtil.getTypeSpecificNodeObjectMap(context, productTypeLeft)).get("name");
			
			String productTypeRight = (String)productInfoRight.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			if(UIUtil.isNotNullAndNotEmpty(productTypeRight)) {
				productTypeRight = (String)ApparelUtil.split(productTypeRight, ",").get(0);
			}
			else {
				productTypeRight = (String)productInfoRight.get("type");
			}
			
			// Only a literal FALSE marks a side as not a product, so a null kindof value leaves
			// the flag false.
			if("FALSE".equals(isKindOfProductRight) || "FALSE".equals(isKindOfProductLeft)) {
				isNotProductCompare = true;
			}
			// The right type goes through the same node-map lookup here before the names are
			// compared.
			if(productTypeLeft.equals((String)(ConfigurationUtil.getTypeSpecificNodeObjectMap(context, productTypeRight)).get("name"))){
				isSameProductType = true;
			}
		}
		catch(Exception e){
			// Any failure is printed and swallowed, so the JSON still carries the defaults set at
			// the top: false flags and an empty id and name.
			e.printStackTrace();
		}
		retObj.put("isSameProductType", isSameProductType);
		retObj.put("isVariantCompare", isVariantCompare);
		retObj.put("isSnapShotCompare", isSnapShotCompare);
		retObj.put("objectId", objectId);
		retObj.put("objectName", objectName);
		retObj.put("isSingleSelect", isSingleSelect);
		retObj.put("isNotProductCompare", isNotProductCompare);
		return retObj;
	}

	/**
	 * Returns an empty JSON object when productId is missing or empty.
	 */
	public JSONObject reloadBOMDimenationField(Context context, HttpServletRequest request) throws Exception{
		JSONObject bomDimObj = new JSONObject();
		
		// Localised labels go into the display lists, while the stored value lists use the fixed
		// codes BASE and ALL.
		String allBOM = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.Label.AllBOM");
		String styleBOM = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.Label.StyleBOM");
		String all = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.CFF.ALL");
		String base = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.CFF.BASE");
		String objId=request.getParameter("productId");
		if(UIUtil.isNotNullAndNotEmpty(objId)){
			CFFUtil cffUtil=new CFFUtil();
			Map bomVariantMap=cffUtil.getProductBOMVariantList(context, objId);
			Map snapShotMap=getProductSnapShotList(context,objId);
		
			StringList bomVariantField_choices=(StringList)bomVariantMap.get("field_display_choices");
			StringList snapShotField_choices=(StringList)snapShotMap.get("field_display_choices");
			// A blank entry goes at the front of both snapshot lists so each display entry keeps
			// the same index as its stored value.
			snapShotField_choices.add(0,"");
			StringList snapShotFieldOrg_choices=(StringList)snapShotMap.get("field_choices");
			snapShotFieldOrg_choices.add(0,"");
			/* Adding additional base, all choices in bom variant dropdown*/
			bomVariantField_choices.add(0, styleBOM);
			bomVariantField_choices.add(1, allBOM);
			
			// BASE and ALL take indexes 0 and 1 of the stored list, matching the Style BOM and All
			// BOM labels inserted at the same indexes of the display list.
			StringList bomVariantFieldOrg_choices=(StringList)bomVariantMap.get("field_choices");
			bomVariantFieldOrg_choices.add(0, "BASE");
			bomVariantFieldOrg_choices.add(1, "ALL");
			StringList dimensionFilters = CFFUtil.getDimensionFiltersForBOMDisplay(context, objId);
		    MapList dimFilterSpecificValuesMapList=cffUtil.getBOMDisplayFilterSpecificData(context, objId);
		    
		    // Each filter's lists are changed in place: localised base and all labels go at
		    // indexes 0 and 1 of the display list, and BASE and ALL at the same indexes of the
		    // stored list. The lists are published under the filter name plus Display and Actual,
		    // so a filter named Size gives SizeDisplay and SizeActual.
		    for(int i=0;i<dimFilterSpecificValuesMapList.size();i++){
		    	Map dimFilterSpecificValuesMap=(Map) dimFilterSpecificValuesMapList.get(i);
		    	String filterName=(String) dimFilterSpecificValuesMap.get("FilterName");
		    	StringList field_choices = (StringList) dimFilterSpecificValuesMap.get("field_display_choices");
		    	field_choices.add(0,base);
		    	field_choices.add(1,all);
		    	StringList actualChoices = (StringList) dimFilterSpecificValuesMap.get("field_choices");
		    	actualChoices.add(0,"BASE");
		    	actualChoices.add(1,"ALL");
		        bomDimObj.put(filterName+"Display", field_choices);
		        bomDimObj.put(filterName+"Actual", actualChoices);
		    }

			bomDimObj.put("bomVariantDisplayValueList", bomVariantField_choices);
	        bomDimObj.put("snapShotDisplayValueList", snapShotField_choices);
	        bomDimObj.put("snapShotOriginalValueList", snapShotFieldOrg_choices);
	        bomDimObj.put("dimensionList", dimensionFilters);
	        bomDimObj.put("bomVariantOriginalValueList", bomVariantFieldOrg_choices);	        
		}
		return bomDimObj;
	}
	
	/**
	 * Calls getProductSnapShotList on the FAOemxBOMSnapshotBase program with the id packed under
	 * objectId. Any failure is printed and null is returned.
	 */
	public Map getProductSnapShotList(Context context, String objId) throws Exception{
		Map snapShotMap=null;
		
		try{
				Map argsMap = new HashMap();
				argsMap.put("objectId", objId);
				
				snapShotMap=(Map)JPO.invoke(context, "FAOemxBOMSnapshotBase", null,"getProductSnapShotList", JPO.packArgs(argsMap), Object.class);		 		            				  
		}        
		catch(Exception e){        
			e.printStackTrace();
		}
		return snapShotMap;
	}
}
