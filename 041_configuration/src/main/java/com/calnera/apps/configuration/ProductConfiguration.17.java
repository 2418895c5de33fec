package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject {

	private Map _configurationRelIdMap = new HashMap();
	private Map _logicalRelIdMap = new HashMap();

	private String cachedXML = null;
	private Map<String, String> userSelectedIdStatusMap = new LinkedHashMap<String, String>();
	private Map _allfeaturesRelIdMap = new LinkedHashMap();
	protected Vector _selectedFeatures = new Vector();
	
	/**
	 * These selects read through the configuration's Selected Options connections. The "torel"
	 * forms reach the connection each selected option points at, and its ends.
	 */
	public static final String SELECT_SO_TOREL_TOTYPE = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.to.type";
	public static final String SELECT_SO_TOREL_TOREVISION = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.to.revision";
	public static final String SELECT_SO_TOREL_TONAME = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.to.name";
	public static final String SELECT_SO_TOREL_TOPHYID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.to.physicalid";
	
	public static final String SELECT_SO_TOREL_ID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.id";
	public static final String SELECT_SO_TOREL_PHYID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.physicalid";
	public static final String SELECT_SO_OBJECTID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].id";
	
	public static final String SELECT_SO_TOREL_FROMNAME = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.from.name";
	public static final String SELECT_SO_TOREL_FROMREVISION = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.from.revision";
	public static final String SELECT_SO_TOREL_FROMPHYID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.from.physicalid";
	public static final String SELECT_SO_TOREL_FROMTYPE ="from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.from.type";
	public static final String SELECT_SO_ATTR_CONFIG_SELECTION_STATUS = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS+"]";

	protected String _solverType = "NonSAT";
	
	/**
	 * Builds the rows passed to updateFilterBinary. Row 0 is the configuration's own product and
	 * effectivity data. Each following row is one selected option, keyed by its select with the
	 * "from[...]" prefix stripped, and only options of a config option type that are neither
	 * dismissed nor incompatible are kept.
	 */
	public void constructPCBinary(Context context,String productConfigObjId) throws FrameworkException{

		String oidPattern = "from\\[.*\\]\\.torel\\..*";
		String oidPatternStripper = "from\\[.*\\]\\..*";
		try {

			DomainObject domPCObj = new DomainObject(productConfigObjId);

			StringList productSelects = new StringList();
			StringBuffer productConfigType = new StringBuffer();
			productConfigType.append("to[");
			productConfigType.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			productConfigType.append("].from.type");
			productSelects.add(productConfigType.toString());

			StringBuffer productConfigPhyId = new StringBuffer();
			productConfigPhyId.append("to[");
			productConfigPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			productConfigPhyId.append("].from.physicalid");
			productSelects.add(productConfigPhyId.toString());
			
			StringBuffer partSpecPhyId = new StringBuffer();
			partSpecPhyId.append("to[");
			partSpecPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			partSpecPhyId.append("].from.to[");
			partSpecPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
			partSpecPhyId.append("].from.physicalid");
			productSelects.add(partSpecPhyId.toString());

			productSelects.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.id");
			
			StringBuffer mainProdPhyId = new StringBuffer();
			mainProdPhyId.append("to[");
			mainProdPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			mainProdPhyId.append("].from.to[");
			mainProdPhyId.append(PropertyUtil.getSchemaProperty("relationship_MainProduct"));
			mainProdPhyId.append("].from.physicalid");
			productSelects.add(mainProdPhyId.toString());
			
			productSelects.add("from[" + PropertyUtil.getSchemaProperty(context, "attribute_ConfigurationFilterCriteria") + "].to.id");
			productSelects.add("attribute[" + ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY + "]");
			productSelects.add("attribute[" + ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY + "]");
			productSelects.add("attribute[" + ConfigurationConstants.ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE + "]");
			productSelects.add("type.kindof["+ PropertyUtil.getSchemaProperty(context, "type_PartialConfiguration") + "]");
			
			StringBuffer strFeatureProdConfigType = new StringBuffer();
			strFeatureProdConfigType.append("to[");
			strFeatureProdConfigType.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);
			strFeatureProdConfigType.append("].from.type");
			productSelects.add(strFeatureProdConfigType.toString());
			
			StringBuffer strFeatureProdConfigPhyId = new StringBuffer();
			strFeatureProdConfigPhyId.append("to[");
			strFeatureProdConfigPhyId.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);
			strFeatureProdConfigPhyId.append("].from.physicalid");
			productSelects.add(strFeatureProdConfigPhyId.toString());
			
			Map prodSelectMap = domPCObj.getInfo(context, productSelects);
			
			String strProdConfigType = (String) prodSelectMap.get(productConfigType.toString());
			
			StringList attrConnectionSelects = new StringList(SELECT_SO_TOREL_PHYID);
			attrConnectionSelects.add(SELECT_SO_TOREL_ID);
			attrConnectionSelects.add(SELECT_SO_OBJECTID);
			attrConnectionSelects.add(SELECT_SO_TOREL_TOPHYID);
			attrConnectionSelects.add(SELECT_SO_TOREL_TONAME);
			attrConnectionSelects.add(SELECT_SO_TOREL_TOTYPE);
			attrConnectionSelects.add(SELECT_SO_TOREL_TOREVISION);
			attrConnectionSelects.add(SELECT_SO_TOREL_FROMPHYID);
		    attrConnectionSelects.add(SELECT_SO_TOREL_FROMNAME);
		    attrConnectionSelects.add(SELECT_SO_TOREL_FROMTYPE);
		    attrConnectionSelects.add(SELECT_SO_TOREL_FROMREVISION);
		    attrConnectionSelects.add(SELECT_SO_ATTR_CONFIG_SELECTION_STATUS);
		    
		    StringList strConnSelectNew = new StringList();		        	
			strConnSelectNew.add(SELECT_SO_TOREL_PHYID);
			strConnSelectNew.add(SELECT_SO_TOREL_ID);
			strConnSelectNew.add(SELECT_SO_OBJECTID);
			strConnSelectNew.add(SELECT_SO_TOREL_TOPHYID);
			strConnSelectNew.add(SELECT_SO_TOREL_TONAME);
			strConnSelectNew.add(SELECT_SO_TOREL_TOTYPE);
			strConnSelectNew.add(SELECT_SO_TOREL_TOREVISION);
			strConnSelectNew.add(SELECT_SO_TOREL_FROMPHYID);
		    strConnSelectNew.add(SELECT_SO_TOREL_FROMNAME);
		    strConnSelectNew.add(SELECT_SO_TOREL_FROMTYPE);
		    strConnSelectNew.add(SELECT_SO_TOREL_FROMREVISION);
		    strConnSelectNew.add(SELECT_SO_ATTR_CONFIG_SELECTION_STATUS);
		    Map attrConSelectMap = domPCObj.getInfo(context, attrConnectionSelects, strConnSelectNew);
	    	MapList relevantOptions = new MapList(); 
		    
			StringList relevantOptionIds = (StringList) attrConSelectMap.get(SELECT_SO_OBJECTID);

		    // Connection ids and statuses are reread per Selected Options connection. Entries
		    // whose torel.id is unset are skipped in both lists together, so the two lists drop
		    // the same entries.
		    if(attrConSelectMap.containsKey(SELECT_SO_TOREL_PHYID)){
	    		StringList updatedSelID = null;
	    		StringList connectionIds = new StringList();
	    		StringList arrRequestData = new StringList();
	    		String [] connectionOIDs = new String[relevantOptionIds.size()];
	    		arrRequestData.add("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]");
	    		arrRequestData.add("torel.id");
				
	    		//Read the selection status and the target connection of each selected option
				MapList options = DomainRelationship.getInfo(context, relevantOptionIds.toArray(connectionOIDs), arrRequestData);
				if(options != null){
					updatedSelID = new StringList();
	        		// Rows are read by index, so this relies on the result holding one map per
	        		// requested id, in request order.
	        		for(int i =0; i < relevantOptionIds.size(); i ++){	
	        			Map optinsMap = (Map)options.get(i);
	        			if((String)optinsMap.get("torel.id") != null){
	        				connectionIds.add((String)optinsMap.get("torel.id"));
	        				updatedSelID.add((String)optinsMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]"));
	        			}
	        		}
				}
	        	attrConSelectMap.put(SELECT_SO_TOREL_ID, connectionIds);
	        	attrConSelectMap.put(SELECT_SO_ATTR_CONFIG_SELECTION_STATUS, updatedSelID);	 
	        	// Removing the Selected Options id keeps it from matching the stripper pattern
	        	// below and becoming a second "id" column.
	        	attrConSelectMap.remove(SELECT_SO_OBJECTID);
		    }


		    if(attrConSelectMap != null && !attrConSelectMap.isEmpty() && attrConSelectMap.containsKey(SELECT_SO_TOREL_PHYID)){
				Set attributeSelectSet = attrConSelectMap.keySet();

		    	Map valueMap = new HashMap();
		    	
		    	// Connection ids are written first and skipped in the loop. The torel id key would
		    	// otherwise be written to the same "id[connection]" column again.
		    	createValueMapList("id[connection]", ConfigurationUtil.convertObjToStringList(context, attrConSelectMap.get(SELECT_SO_TOREL_ID)),
						relevantOptions);
		    	
			    
			    Iterator attributeSelectIterator = attributeSelectSet.iterator();
		    	while(attributeSelectIterator.hasNext()){
		    		String attr = (String)attributeSelectIterator.next();
		    		if(attr.equals(SELECT_SO_TOREL_ID))
		    			continue;

		    		// The torel pattern must be tested first. Every torel key also matches the
		    		// shorter stripper pattern and would otherwise keep "torel." in its column
		    		// name.
		    		if(attr.matches(oidPattern))
		    		{
		    			// Worked example: the key "from[R].torel.to.type" loses the prefix matched
		    			// by "from\\[.*\\]\\.torel\\." (the pattern without its trailing ".*") and
		    			// becomes the column "to.type". "from[R].torel.id" becomes "id", which is
		    			// renamed next.
		    			String strAttr = attr.replaceFirst(oidPattern.substring(0, oidPattern.length()-2), "");
		    			if(strAttr.equalsIgnoreCase("id"))
		    				strAttr = "id[connection]";

		    			createValueMapList(strAttr, ConfigurationUtil.convertObjToStringList(context, attrConSelectMap.get(attr)), relevantOptions);
		    		}
		    		else if(attr.matches(oidPatternStripper))
		    		{
		    			// Here "from[R].attribute[A]" becomes "attribute[A]", which is the key the
		    			// status filter below reads.
		    			String strAttr = attr.replaceFirst(oidPatternStripper.substring(0, oidPatternStripper.length()-2), "");
		    			
		    			createValueMapList(strAttr, ConfigurationUtil.convertObjToStringList(context, attrConSelectMap.get(attr)), relevantOptions);
		    		}
		    	}
		   
		    }
	    	

	    	for(Iterator itrMaps = relevantOptions.iterator(); itrMaps.hasNext();){
	    		Map aMap = (Map)itrMaps.next();
	    		// Rows whose target type is not a config option type are removed, including rows
	    		// with no "to.type".
	    		String connTo = (String)aMap.get("to.type");
	    		if((!getConfigOptionTypes(context).contains(connTo)))
		    		itrMaps.remove();
	    	}
	    	
	    	//Drop options that were dismissed or are incompatible
	    	for(Iterator itrMaps = relevantOptions.iterator(); itrMaps.hasNext();){
	    		Map aMap = (Map)itrMaps.next();
	    		String strStatus = (String)aMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]");
	    		// contains() is called on the literal, so any status that is a substring of either
	    		// word matches. That includes an empty status, so rows with an empty status are
	    		// dropped too.
	    		if("Dismissed".contains(strStatus) || "Incompatible".contains(strStatus))
		    		itrMaps.remove();
	    	}
	    	
	    	// The product map is added after both filters so they can never remove it. From here
	    	// on the list is never empty.
	    	relevantOptions.add(0, prodSelectMap);
	    	
			if(!relevantOptions.isEmpty()){
				// The product id is taken from the Products relationship first, then Main Product,
				// then the model lookup. A list result counts only when it holds exactly one id.
				// If no id is found, the binary is left unchanged.
				String product_id = (String)prodSelectMap.get(partSpecPhyId.toString());
				if(product_id == null || product_id.isEmpty())
				{
					product_id = (String)prodSelectMap.get(mainProdPhyId.toString());
					if(product_id == null || product_id.isEmpty())
					{
						Object object = getModelPhysicalIdBasedOnProductConfiguration(context,productConfigObjId);
						if(object instanceof String)
							product_id = (String)object;
						else if(object instanceof StringList)
						{
							StringList tempList = (StringList)object;
							if(tempList.size() == 1)
								product_id = (String)tempList.get(0);
						}
					}
				}
				
				if(!ProductLineCommon.isNotNull(product_id))
					return;
				
				EffectivityFramework ef =  new EffectivityFramework();
				ef.updateFilterBinary(context,productConfigObjId, relevantOptions,product_id);
			}

		}catch (Exception e){
			// Only the message survives; the cause and its stack are dropped.
			throw new FrameworkException((e.getMessage()));
		}
	}
	

	/**
	 * This will generate Precise BOM.
	 * @param context
	 * @param strProductConfigId
	 * @return MapList - Precise BOM Information in form of MapList
	 * @throws Exception
	 */
	public MapList generatePreciseBOMForPC(Context context,
			String strProductConfigId) throws Exception {

		try{
			// The license is checked before any read or write takes place.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_CFE_TP"});
		}catch(MatrixException mep){
			throw new FrameworkException(mep);
		}
		// The message is read before the transaction starts so the catch block can use it.
		String strError = EnoviaResourceBundle.getProperty(context,
				"Configuration", "emxProduct.Error.PreciseBOMFailed", context
						.getSession().getLanguage());

		DomainObject pcDomObj = new DomainObject(strProductConfigId);

		MapList mlPreciseBOM = new MapList(); 
		try {
			// Both connection passes run in one update transaction. Any failure aborts all of them
			// and is rethrown as the localized message, without the cause.
			ContextUtil.startTransaction(context, true);
			StringList slSelects = new StringList();
			slSelects.add("attribute["
							+ PropertyUtil.getSchemaProperty(context,
									"attribute_FilterCompiledForm") + "]");
			slSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");

			Map mapFilterData = pcDomObj.getInfo(context, slSelects);
			String strCompiledFormOfProdConfFilter = (String) mapFilterData.get("attribute["	+ PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm") + "]");
			
			String productId = (String)mapFilterData.get("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");
			//getLogicalStructure of Product Configuration.
			ProductConfiguration pc = new ProductConfiguration(strProductConfigId,"NONINTERACTIVE_MODE");
			
			MapList mlLogicalStructure = pc.getLogicalFeatureStructure(context,productId,false);
			//Connect Selected Options for Product Configuration.
			if(mlLogicalStructure.size() > 0){
				for(int i=0; i<mlLogicalStructure.size(); i++){

					String strLogicalConnId = (String)((Map)mlLogicalStructure.get(i)).get("id[connection]");
					ProductLineCommon plc = new ProductLineCommon(strLogicalConnId);
					plc.connectObject(context,new RelationshipType(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS), strProductConfigId, true);
				}
			}
			String strRelPatern = "";
			StringList slObjSel =new StringList();
			slObjSel.add(ProductLineConstants.TYPE_PART);
			MapList mlRawObjs = new MapList();

			//Get Active GBOM of each Logical Obj of Pr Conf under this Product Configuration.
			if(mlLogicalStructure.size() > 0){

				for(int i=0; i<mlLogicalStructure.size(); i++){

					Map mapLogicalOid = (Map)mlLogicalStructure.get(i);
					String strLogicalOid = (String)mapLogicalOid.get(DomainObject.SELECT_ID);
					LogicalFeature lfObj = new LogicalFeature(strLogicalOid);

					// Each logical feature's active GBOM is filtered by the configuration's
					// compiled filter.
					mlPreciseBOM.addAll(lfObj.getActiveGBOMStructure(context, "", strRelPatern, slObjSel, ConfigurationUtil.getBasicRelSelects(context) ,false, true,1,0,null,null,(short)0,strCompiledFormOfProdConfFilter));

				}
			}

			//getActive GBOM of Product under this Product Conf.
			LogicalFeature lfObjAncestor = new LogicalFeature(productId);
			
			// The product's own GBOM rows are appended after those of all logical features.
			mlPreciseBOM.addAll(lfObjAncestor.getActiveGBOMStructure(context, "", strRelPatern, slObjSel, ConfigurationUtil.getBasicRelSelects(context), false, true,1,0,null,null,(short)0,strCompiledFormOfProdConfFilter));

			StringList slUniqObjConn = new StringList();
			//Connect each unique GBOM connection as Precise BOM of the Product Configuration.
			for(int i=0; i<mlPreciseBOM.size(); i++){
				Map mapRawObjDetails = (Map)mlPreciseBOM.get(i);
				String strConnId =(String)mapRawObjDetails.get("id[connection]");

				// A GBOM connection reached from several features is connected only once. The
				// returned list still holds every duplicate row.
				if(!slUniqObjConn.contains(strConnId)){
					ProductLineCommon plc = new ProductLineCommon((String)strConnId);
					plc.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_PRECISE_BOM), strProductConfigId, true);
					slUniqObjConn.add(strConnId);
				}

			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(strError);
		}

		return mlPreciseBOM;
	}

	/**
	 * Worked example: with isLevelInc, "1.2" becomes "1.2.1". Without it, "1.2" becomes "1.3" and
	 * "3" becomes "4". A null level gives "". A non-numeric last segment throws
	 * NumberFormatException.
	 */
	private String generatePartLevel(Context context,String strLevel,boolean isLevelInc){

		String strPartLevel = "";
		String strToken = "";
		int currentToken = 0;

		if(strLevel == null){
			return strPartLevel;
		}	

		if(isLevelInc == true){
			strPartLevel = strLevel + ".1";
		}else{

			if(strLevel.contains(".")){
				int iLSTIDotIndex = strLevel.lastIndexOf(".");
				strPartLevel = strLevel.substring(0, iLSTIDotIndex+1) + (Integer.toString(Integer.valueOf((strLevel.substring(iLSTIDotIndex+1))) + 1));
			}
			else{
				strPartLevel = Integer.toString(Integer.valueOf(strLevel)+1);
			}
		}

		return strPartLevel;
	}
	/*
	 * Returns true for a Product Configuration or for an object that has configuration structures,
	 * else it will throw FrameworkException
	 */
	public boolean hasConfigurationFeatures(Context context,String strProductConfigId) throws FrameworkException{
		boolean bResult = false;
		try{
			DomainObject dbObj = DomainObject.newInstance(context, strProductConfigId);
			String strObjType = dbObj.getInfo(context, DomainObject.SELECT_TYPE);
			if(ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION.equalsIgnoreCase(strObjType)){
				bResult = true;
			}else{
			String strPLCRel = "from[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "]";

			StringBuffer sbResult = new StringBuffer();
			sbResult.append(MqlUtil.mqlCommand(context, "print bus $1 select $2  dump $3", new String[]{strProductConfigId,strPLCRel,"|"}));

			String strCOid = sbResult.toString();
			// The dumped select value is compared ignoring case.
			if("False".equalsIgnoreCase(strCOid)){
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,
						"Configuration", "emxProduct.Alert.NoConfigurationFeaturess", context
								.getSession().getLanguage()));
			}
			bResult = true;
			}
		}catch(Exception e){
			throw new FrameworkException((e.getMessage()));
		}
		return bResult;
	}
    
    public String getSolverType()
    {
    	return _solverType;
    }

	public String getCachedXML() {
		return cachedXML;
	}

	public void setCachedXML(String cachedXML) {
		this.cachedXML = cachedXML;
	}

	/**
	 * The live map is returned; changes made by callers affect this object.
	 */
	public Map<String, String> getUserSelectedIdStatusMap() {
		return userSelectedIdStatusMap;
	}

	/**
	 * The caller's map is stored as given, without a copy.
	 */
	public void setUserSelectedIdsList(Map userSelectedIdStatusMap) {
		this.userSelectedIdStatusMap = userSelectedIdStatusMap;
	}

	public void updateSelectionStatusXML(Context context, String selectedItemId,
			String selectionstatus, boolean timerpatch) throws FrameworkException {
	}

	public boolean checkRequiredSelectionsDone(Context context, String relId,
			StringList selectedObjects, StringList rejectedObjects)
			throws Exception {
		return false;
	}
    public String updateKeyInValue(String key, String value) throws Exception{
        return "";
    }
    
	public boolean applyDesignRules(Context context) throws MatrixException {
        return true;
	}
    
    public String getExcluedOIDs(Context context, String oids)throws FrameworkException {
        return new String();
    }

    public Map getOptionPhysicalIds(Context context, String relId, String categoryOrOption, boolean binaryMatch) throws Exception {
        return new HashMap();
    }

	public Set<String> getCriterianIdsToSolve(Context context, String configStructId) throws Exception {
        return new LinkedHashSet();
    }

    public String getPhysicalId(Context context,String oid, String strAttrId) throws Exception{
        return "";
    }

    public String getConfigurationStatus(Context context,String relId, String strAttrId) throws Exception{
        return "";
    }

	/**
	 * The map is built lazily from the configuration map and then the logical map, so a logical
	 * entry wins on a shared key. It is not rebuilt while it is non-empty, so it must be cleared
	 * after either source changes.
	 */
	private Map getAllFeaturesRelIdMap(Context context)	{
		if(_allfeaturesRelIdMap == null) {
			_allfeaturesRelIdMap = new HashMap();
		}

		if(_allfeaturesRelIdMap.isEmpty()){
			_allfeaturesRelIdMap.putAll(_configurationRelIdMap);
			_allfeaturesRelIdMap.putAll(_logicalRelIdMap);
		}

		return _allfeaturesRelIdMap;
	}

	/**
	 * This also empties _selectedFeatures, so both are reset together.
	 */
	private void clearAllFeaturesRelIdMap(Context context)	{
		_allfeaturesRelIdMap.clear();
		_selectedFeatures.clear();
	}
	//Query Logical Feature Structure via GBOM
	public MapList getLogicalFeatureGBOMStructure(Context context, String strConfigObj, boolean doCheckStatus) throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
		StringBuffer objTypes = new StringBuffer();
		objTypes.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		objTypes.append(",");
		objTypes.append(ConfigurationConstants.TYPE_PRODUCTS);
		DomainObject dom = DomainObject.newInstance(context,strConfigObj);
		
		// Product variants take a separate path, and doCheckStatus is used only on that path.
		if(dom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
			return getLogicalFeatureStructureForProductVariant(context,strConfigObj,doCheckStatus);
		}
		StringList strLisObjectSelect = getObjAttributeListForLogical();
		strLisObjectSelect.add("from[" + ConfigurationConstants.RELATIONSHIP_GBOM + "].to.name");
		strLisObjectSelect.add("from[" + ConfigurationConstants.RELATIONSHIP_GBOM + "].to.id");
		StringList strListRelSelect = new StringList("id[connection]");
	    strListRelSelect.add("type[connection]");
		// The configuration's compiled filter is passed to the expansion below.
		String strCompiledFormOfProdConfFilter = getInfo(context,ConfigurationConstants.SELECT_ATTRIBUTE_FILTER_COMPILED_FORM);
	    MapList mapListF ;
	    MapList mapListObjectExpansion = new MapList();
	    MapList mapListObjectExpansion1 = new MapList();
	    mapListF = new MapList();
	    new MapList();
	    ConfigurationUtil confUtil = new ConfigurationUtil(dom);
	    mapListObjectExpansion.addAll(confUtil.getObjectStructure(context, objTypes.toString(), sb.toString(), strLisObjectSelect, strListRelSelect, false, true, 0, 0, null, null, (short)-1,strCompiledFormOfProdConfFilter));
	    return mapListObjectExpansion;

	}

}
