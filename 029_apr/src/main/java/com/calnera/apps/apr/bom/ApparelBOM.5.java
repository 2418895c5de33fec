package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.LoggingUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableIndented;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Builds the indented BOM table URL, serves its type-ahead and cancel requests, and hands BOM
 * retrieval to the FAOViewBOM JPO.
 */
public class ApparelBOM
{
	/**
	 * Static, so one lock serializes the unlock write across all instances in this JVM.
	 */
	private static Object _lock = new Object();

	public void markVersionProductForUpdate(Context context, HttpServletRequest request)throws Exception
	{
		// Every dirty-flag update runs in one update transaction, so either all versions are
		// marked or, on any exception, none are. The exception is printed and not rethrown, so the
		// caller always returns normally.
		ContextUtil.startTransaction(context, true);
		try{
		DomainObject domVersion = DomainObject.newInstance(context,request.getParameter("productId"));
		StringList loadSelectables = new StringList();
		loadSelectables.add("type");
		loadSelectables.add("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_VERSION+"]");
		loadSelectables.add("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION+"].to.id");
		// Adding this select to the static DomainObject.MULTI_VALUE_LIST makes getInfo return the
		// version ids as a StringList even when there is only one, which the cast below relies on.
		// The list is shared JVM-wide, so the entry stays for every later getInfo call.
		DomainObject.MULTI_VALUE_LIST.add("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION+"].to.id");
		Map productAttributeMap = domVersion.getInfo(context,loadSelectables);
		String type = (String) productAttributeMap.get("type");

		// Only a base product (IsVersion false) that is neither a pack nor a set marks its
		// versions dirty. Versions, packs and sets change nothing.
		if("false".equalsIgnoreCase((String)productAttributeMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_IS_VERSION+"]"))
				&& !(ApparelDomainConstants.TYPE_PRODUCT_PACK.equals(type) || ApparelDomainConstants.TYPE_PRODUCT_SET.equals(type)))
		{
		//If it is a base product then mark its versions as dirty.
		StringList versionIds = (StringList)productAttributeMap.get("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION+"].to.id");
		// Null or empty when the base product has no versions.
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

	public MapList getBOMForBOMVariant(Context context, String bomVariantId)throws Exception {
			MapList mlBOM = null;
			Map plImapMap = new HashMap();
			plImapMap.put("bomVariantId", bomVariantId);
			// The map keys must match the names the FAOViewBOM method reads from the packed
			// arguments.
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
			mlBOM = (MapList) JPO.invoke(context, "FAOViewBOM", null, "getAllBOMForProduct", JPO.packArgs(plImapMap), MapList.class);

			return (MapList) mlBOM;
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
		mlBOM = (MapList) JPO.invoke(context, "FAOViewBOM", null, "getBaseBOMForProduct", JPO.packArgs(plImapMap), MapList.class);

		return (MapList) mlBOM;

	}
  /**
   * Builds the emxIndentedTable URL for the product's BOM. Before that it may unlock the product,
   * sync a version with its base, process pack/set costing and update the cache, in that order.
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
	   // For a base product this select is absent or null, so baseProductId stays "".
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
	  // Unlock only when the lock belongs to the current user, a case-sensitive "TRUE" check.
	  // productInfo is updated too, so the header built from it later shows the unlocked state.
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
		  synchUpBaseAndVersionBOM(context,baseProductId,productId);
	  }
      String isKindOfPack = (String)productInfo.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
      String isKindOfSet = (String)productInfo.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);

	  if("TRUE".equals(isKindOfPack)|| "TRUE".equals(isKindOfSet)){
		  processPackAndSetForCostingWhileLoadingBOM(context,productId);
	  }

	  updateCacheWhileLoadingBOM(context,productId);

      //form the url and header
      StringBuffer sbUF = new StringBuffer(150);
      sbUF.append("../common/emxIndentedTable.jsp?");
      sbUF.append("buffer=true");

	  sbUF.append("&ctxProductType=");
      sbUF.append(productType);

	  // The first matching branch wins. Currency, BOMTemplate and CareInstruction come before the
	  // pack check, so a pack opened from one of them gets that branch instead. Only the
	  // BOMVariantPage branch sets no toolbar and no preProcessJPO.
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

      // CareInstruction already set table=FAOProductBOM_CI above. Skipping the default here keeps
      // a single table parameter in the URL.
      if(!"CareInstruction".equals(sInvokedFrom)) {
	  sbUF.append("&table=FAOProductBOMDefault_Edit");
      }

      StringList slDimensionFilters = CFFUtil.getDimensionFiltersForBOMDisplay(context, productId);
      //Get the variant definition and add it to the URL
	  MapList mlVariantDefinition	= getVariantDefinition(context,sInvokedFrom,bomVariantId,productId);

      String sHeader = getVariantDefinitionHeader(context, mlVariantDefinition, slDimensionFilters, true, false);
      // Header values are URL-encoded with the request's character encoding.
      sbUF.append("&subHeader=" + FrameworkUtil.encodeURL(sHeader, sCharSet));

      sbUF.append(formVariantDefinitionURL(context, slDimensionFilters, mlVariantDefinition, sInvokedFrom));
      if(isVariantPage!= null && isVariantPage.trim().length()>0){
          sbUF.append("&isVariantPage="+ isVariantPage);
        }


      //Select all filters when invoked from the all-BOM view
      if("ALL_BOM_VIEW".equals(sInvokedFrom)){
	     sbUF.append("&selectedFilter=ALL");
      }

		// Stored in productInfo because getBOMHeader below receives that map.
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
      // 0 turns paging off, so all rows load at once.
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
	  if(selectedTable!=null){
		  sbUF.append("&selectedTable="+selectedTable);
	  }

			long l2 = System.currentTimeMillis();
			LoggingUtil.logEntry(context,"ApparelBOM:processBOMURL() --> "+(l2-l1));
		    return sbUF.toString();
		}
		catch (Exception e)
		{
			// Printed and rethrown, so the caller still sees the failure.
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
	    // The table bean's request map, keyed by the page timestamp, supplies the product id being
	    // cancelled.
	    String timeStamp	= request.getParameter("timeStamp");
	    HttpSession session	= request.getSession(false);
	    UITableIndented tableBean = (UITableIndented) session.getAttribute("indentedTableBean");
	    if (tableBean != null)
	    {
	    	Map tableControlMap = tableBean.getRequestMap(timeStamp);
			String objectId = (String)tableControlMap.get("objectId");
	    	Context tempUserContext=(Context)request.getAttribute("context");
			// With no object id the unlock is skipped, but the cache reset below still runs under
			// "name" + objectId.
			if(null !=objectId && objectId.trim().length() > 0 ) {
				DomainObject dom = DomainObject.newInstance(tempUserContext,objectId);
				String sLocked = (String)dom.getInfo(tempUserContext,ApparelDomainConstants.SELECT_IS_LOCKED);
				synchronized (_lock) {
				// Only write the attribute when the product is currently locked.
				if("TRUE".equals(sLocked)){
					dom.setAttributeValue(tempUserContext,ApparelDomainConstants.ATTRIBUTE_IS_LOCKED,"FALSE");
				}
				}
			}
			MapList 	BOMData						=	new MapList();
			Map 	allRawMaterialToClrwayData		=	new HashMap();
			Map 	operationMap					=	new HashMap();
			Map 	allColorPrintWashDataMap		=	new HashMap();
			Map 	allPrintToImageData				=	new HashMap();
			Map 	allRawMatToSizeRecordData		=	new HashMap();
			Map 	rawMatSubcompLinkData			=	new HashMap();
			MapList	applicableColorLibMap			=	new MapList();
			
			// The cache is reset to empty collections rather than cleared, so later readers get
			// empty maps instead of null. Keys are the name plus the object id, e.g. "BOMData" +
			// objectId. Readers must use the same spelling, including the capital R in
			// "RawMatSubcompLinkData".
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

		String rowId			= request.getParameter("emxTableRowId");
				// A row id such as "x|y|z" is reduced to its second field, "y"; a value without
				// "|" is used as is.
				if(rowId!=null && rowId.indexOf("|")!=-1){
					rowId=(rowId.split("\\|"))[1];
				}
		String productId 		= request.getParameter("productId");
		String timestamp		= request.getParameter("timestamp");
		
		// The cache key is the name plus productId, matching the keys reset in doCancelProcess.
		Map allColorPrintWashDataMap =	(Map)CacheUtil.getCacheObject(context,"allColorPrintWashDataMap"+productId);
		MapList	BOMData			     =	(MapList)CacheUtil.getCacheObject(context,"BOMData"+productId);
		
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

		Map returnMap 			=	new HashMap();
		// Sentinel actualValue used when the row has no trim size.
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

			// Format is size||freely dyable||row id. displayValue is the size, empty or null when
			// no size exists.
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
				// Single "|" separators here, unlike the "||" used by the other type-ahead.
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

		Map returnFinishList = new HashMap();
		try {

			StringList finishIdList = new StringList();
			boolean freeForAllSize = false;

			// Size arrives in the actualValue form built by the trim-size type-ahead. Only the
			// first "||" field is kept, so "M||TRUE||x" gives "M" and the sentinel
			// "blank||invalid||..." gives "blank".
			String sSizeTypeAhead = request.getParameter("Size");
			String sSize = "";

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

			// With no size, every finish counts as free for all sizes. A non-blank size uses the
			// first size record whose trim size matches, and that record's freely-dyable flag.
			if (sSizeTypeAhead != null && !"".equals(sSizeTypeAhead)) {
				if (!"blank".equals(sSize)) {
					String sExpected = sSize;
					String actualSize = "";
					MapList sizeRecordsByPart = (MapList) allRawMatToSizeRecordData
							.get(rowId);
					Map sizeRecordMap;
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
				freeForAllSize = true;
			}

			// Finish ids come from the matched size record's "key_Finish" entries, one "id" per
			// entry.
			if (sSizeTypeAhead != null && !"".equals(sSizeTypeAhead)
					&& !"blank".equals(sSize)) {
				MapList finishListBySize = (MapList) sizeRecordsMapByRawmat
						.get("key_Finish");
				for (int i = 0; i < finishListBySize.size(); i++) {
					Map finishBySize = (Map) finishListBySize.get(i);
					finishIdList.add((String) finishBySize.get("id"));
				}
			}

			// A freely dyable size, or no size at all, replaces the size-specific finishes with
			// the row's colorway list. With no size, sSize stays "", so this still applies. With
			// "blank", nothing is collected.
			if (allRawMaterialToClrwayData != null && freeForAllSize
					&& !"blank".equals(sSize)) {
				finishIdList = (StringList) allRawMaterialToClrwayData
						.get(rowId);
			}

			// Only the first finish id becomes the type-ahead value.
			if (null != finishIdList && finishIdList.size() > 0) {
				returnFinishList = formTypeAheadMap(context,
						allColorPrintWashDataMap, (String) finishIdList.get(0));
			} else {
				// Same blank sentinel as the trim-size type-ahead; the display is a single space
				// so the cell is not empty.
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


}
