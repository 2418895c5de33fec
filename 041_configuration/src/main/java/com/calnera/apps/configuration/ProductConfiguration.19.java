package com.calnera.apps.configuration;
import com.lanvebex.vplm.config.services.ConfigFilterBinaryServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Product configuration object. Its context model, model version and filter binaries are all found
 * by walking relationships out from it.
 */
public class ProductConfiguration extends DomainObject {
	
	/**
	 * Extracts context model, context model version, manufacturing plan, milestone and
	 * effectivity information from the product configuration
	 */
	public static Map getPCContextDetails(Context context, String objectId) throws Exception
	{
		// Contextual data variables
		String strModelName = "";
		String strModelID = "";
		String strModelVersionID = "";
		String strModelVersionName = "";
		String strModelVersionRevision = "";
		
		Map<String, Map> contextDetails = new HashMap<String, Map>();
		Map<String, String> delDetails =  new HashMap<String, String>();
		Map<String, String> milestoneDetails =  new HashMap<String, String>();

		String RELATIONSHIP_PRODUCT_CONFIGURATION =  PropertyUtil.getSchemaProperty(context, "relationship_ProductConfiguration");
		String TYPE_PRODUCT_VARIANT = PropertyUtil.getSchemaProperty(context, "type_ProductVariant");
		String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(context, "type_Products");
		String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty(context, "relationship_Products");
		String RELATIONSHIP_MAIN_PRODUCT = PropertyUtil.getSchemaProperty(context, "relationship_MainProduct");
		String RELATIONSHIP_PRODUCT_VERSION = PropertyUtil.getSchemaProperty(context,"relationship_ProductVersion");
		String TYPE_LOGICAL_FEATURE = PropertyUtil.getSchemaProperty(context, "type_LogicalFeature");
		String RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty(context, "relationship_FeatureProductConfiguration");
		String RELATIONSHIP_CONFIGURATION_CRITERIA = PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationCriteria");
		String RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA = PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationFilterCriteria");
		String ATTRIBUTE_START_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity");
		String ATTRIBUTE_END_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_EndEffectivity");
		String ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE = PropertyUtil.getSchemaProperty(context, "attribute_ProductConfigurationPurpose");
		String ATTRIBUTE_SELECTION_MODE = PropertyUtil.getSchemaProperty(context, "attribute_SelectionMode");

		String RELATIONSHIP_SERIES_MASTER = PropertyUtil.getSchemaProperty(context, "relationship_SeriesMaster");
		String RELATIONSHIP_MANAGED_ROOT = PropertyUtil.getSchemaProperty(context, "relationship_ManagedRoot");	
		String ATTRIBUTE_MILESTONE_NAME = PropertyUtil.getSchemaProperty(context, "attribute_MilestoneDiscipline");
		String RELATIONSHIP_FIRST_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty(context, "relationship_FirstConfigurationItem");
		String RELATIONSHIP_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationItem");
		
		
		String sProductId = "to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.physicalid";
		String sProductName="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.name";
		String sProductIdMain = "to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.physicalid";
		String sProductNameMain="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.name";

		String sProductVersionId="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.physicalid";
		String sProductVersionName="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.name";
		String sProductVersionIdMain="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.physicalid";
		String sProductVersionNameMain="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.name";

		String sProductConfigurationId="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.physicalid";
		String sProductConfigurationName="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.name";
		String sProductConfigurationIdMain="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.physicalid";
		String sProductConfigurationNameMain="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.name";
		
		String sProductSeriesName="to["+RELATIONSHIP_SERIES_MASTER+"].from.from["+RELATIONSHIP_MANAGED_ROOT+"].to.name";
		String sProductSeriesId="to["+RELATIONSHIP_SERIES_MASTER+"].from.from["+RELATIONSHIP_MANAGED_ROOT+"].to.physicalid";
		String sProductSeriesRevision="to["+RELATIONSHIP_SERIES_MASTER+"].from.from["+RELATIONSHIP_MANAGED_ROOT+"].to.revision";
		String sCriteriaID = "to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.id";


		try {DomainObject pcInstance = new DomainObject(objectId);
		StringList strlistSelect = new StringList();
		strlistSelect.add(sProductConfigurationId);
		strlistSelect.add(sProductConfigurationName);
		strlistSelect.add(sProductConfigurationIdMain);
		strlistSelect.add(sProductConfigurationNameMain);
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type");		
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.physicalid");
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.name");
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.revision");
		strlistSelect.add("from["+ RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA + "].to.id");
		strlistSelect.add("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE + "]");
		strlistSelect.add("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE + "]");
		strlistSelect.add("attribute["+ ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE + "]");
		strlistSelect.add("attribute["+ ATTRIBUTE_SELECTION_MODE + "]");
		strlistSelect.add(sCriteriaID);
		strlistSelect.add("from["+ RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA + "].to.id");
		Map map = pcInstance.getInfo(context, strlistSelect);
		String strParentType = (String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type");
		String sParentId = (String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.physicalid");
		String sStartDate = (String) map.get("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE + "]");
		String sEndDate = (String) map.get("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE + "]");
		String sPCPurpose = (String) map.get("attribute["+ ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE + "]");
		String sSelectionMode = (String) map.get("attribute["+ ATTRIBUTE_SELECTION_MODE + "]");
		String sFilterCriteriaId = (String) map.get("from["+ RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA + "].to.id");

		
		// The parent's type decides the path to the model. A Product Variant parent hangs below a
		// Product Version. A Logical Feature parent is joined to its product through Feature
		// Product Configuration. Any other parent is itself taken as the model version.
		if (mxType.isOfParentType(context, strParentType, TYPE_PRODUCT_VARIANT)){
			StringList strlist = new StringList(3);
			strlist.add(sProductId);
			strlist.add(sProductName);
			strlist.add(sProductIdMain);
			strlist.add(sProductNameMain);
			strlist.add("to[" + RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.name");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
			Map getinfo = pcInstance.getInfo(context, strlist);
			strModelID = (String) getinfo.get(sProductId);
			strModelName=(String) getinfo.get(sProductName); 
			// The model is reached through either the Products or the Main Product relationship.
			// When the Products path yields no id, both id and name are re-read from the Main
			// Product path, so the two always come from the same relationship.
			if(null == strModelID || strModelID.isEmpty()){
				strModelID = (String) getinfo.get(sProductIdMain);
				strModelName=(String) getinfo.get(sProductNameMain);
			}
			strModelVersionName = (String) getinfo.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.name");
			strModelVersionID = (String) getinfo.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
			strModelVersionRevision = (String) getinfo.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
		}
		else if(mxType.isOfParentType(context, strParentType, TYPE_LOGICAL_FEATURE)){
			StringList strlist = new StringList(10);
			strlist.add("to[" + RELATIONSHIP_PRODUCTS + "].from.physicalid");
			strlist.add("to[" + RELATIONSHIP_PRODUCTS + "].from.name");
			strlist.add(sProductVersionId);
			strlist.add(sProductVersionName);
			strlist.add(sProductVersionIdMain);
			strlist.add(sProductVersionNameMain);
			strlist.add("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.name");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
			strlist.add("physicalid");
			strlist.add("type");
			strlist.add("revision");
			strlist.add("name");
			StringBuffer sbTypePattern = new StringBuffer();
			sbTypePattern.append(TYPE_PRODUCTS);
			StringBuffer sbRelPattern = new StringBuffer();
			sbRelPattern.append(RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);
			// This walks one level in the to-direction over Feature Product Configuration,
			// restricted to type Products. Only the first returned entry is used, and the shown
			// call sets no sort order.
			MapList mapList = pcInstance.getRelatedObjects(context,
					sbRelPattern.toString(), // relationship pattern
					sbTypePattern.toString(), // object pattern
					strlist, // object selects
					null, // relationship selects
					true, // to direction
					false, // from direction
					(short) 0, // recursion level
					"", // object where clause
					"", // relationship where clause
					(short) 0, false, true, (short) 0, null, null, null, null);
			if (mapList != null && mapList.size() > 0)
			{
				Map map2 = (Map) mapList.get(0);
				if(map2.containsKey("type"))
				{
					String sType = (String) map2.get("type");
					// A Product Variant result takes its model version from its own Product
					// Version parent. A plain product result is itself the model version, so its
					// own physicalid, name and revision are used.
					if (mxType.isOfParentType(context, sType, TYPE_PRODUCT_VARIANT))
					{ 
						strModelID = (String) map2.get(sProductVersionId);
						strModelName=(String) map2.get(sProductVersionName);
						if(null == strModelID || strModelID.isEmpty()){
							strModelID = (String) map2.get(sProductVersionIdMain);
							strModelName=(String) map2.get(sProductVersionNameMain);
						}
						strModelVersionID = (String) map2.get("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
						strModelVersionName=(String) map2.get("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.name"); 
						strModelVersionRevision = (String) map2.get("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
					}
					else if(mxType.isOfParentType(context, sType, TYPE_PRODUCTS)){
						strModelID = (String) map2.get("to[" + RELATIONSHIP_PRODUCTS + "].from.physicalid");
						strModelName=(String) map2.get("to[" + RELATIONSHIP_PRODUCTS + "].from.name");
						if(null == strModelID || strModelID.isEmpty()){
							strModelID = (String) map2.get("to[" + RELATIONSHIP_MAIN_PRODUCT + "].from.physicalid");
							strModelName=(String) map2.get("to[" + RELATIONSHIP_MAIN_PRODUCT + "].from.name");
						}
						strModelVersionID = (String) map2.get("physicalid");
						strModelVersionName=(String) map2.get("name"); 
						strModelVersionRevision = (String) map2.get("revision");
					}
				}
			}
		}
		else{
			strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.physicalid");
			strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.revision");
			strModelID = (String) map.get(sProductConfigurationId);
			strModelName=(String) map.get(sProductConfigurationName); 
			if(null == strModelID || strModelID.isEmpty()){
				strModelID = (String) map.get(sProductConfigurationIdMain);
				strModelName=(String) map.get(sProductConfigurationNameMain);
			}
			// In this branch the product configuration's parent is treated as the model version.
			strModelVersionID = sParentId;
			strModelVersionName=(String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.name"); 
			strModelVersionRevision = (String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.revision");
			StringList strlist = new StringList(3);
			strlist.add(sProductSeriesName);
			strlist.add(sProductSeriesId);
			strlist.add(sProductSeriesRevision);
			// The Series Master and Managed Root path is read from the model, not from the
			// configuration. ManufPlan stays an empty map when that path yields no id.
			DomainObject pcInstance2 = new DomainObject(strModelID);
			Map getinfo = pcInstance2.getInfo(context, strlist);
			String strMPId = (String) getinfo.get(sProductSeriesId);
			if(null != strMPId && !strMPId.isEmpty())
			{
				delDetails.put("physicalid", strMPId);
				delDetails.put("name", (String)getinfo.get(sProductSeriesName));
				delDetails.put("revision", (String)getinfo.get(sProductSeriesRevision));
			}			
		}
		String strAPName = "";
		String strDName = "";
		String strAPNameTo = "";
		String ASSOC_DESIGN_PROJECT  = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.attribute["+ATTRIBUTE_MILESTONE_NAME+"].value";
		String sCriteriaIDValue = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.physicalid";
		String sCriteriaName = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.name";
		String sFirstConfigurationItem = "from["+ RELATIONSHIP_CONFIGURATION_CRITERIA+ "].to.from["+ RELATIONSHIP_FIRST_CONFIGURATION_ITEM + "].id";
		StringList strList = new StringList("physicalid");
		strList.add(sCriteriaIDValue);
		strList.add(sCriteriaName);
		strList.add(sCriteriaID);
		strList.add(sFirstConfigurationItem);		
		strList.add(ASSOC_DESIGN_PROJECT);

		// Criteria, first configuration item and milestone discipline are read from the model
		// object, not from the configuration.
		DomainObject pcInstance2 = DomainObject.newInstance(context,strModelID);
		Map mapDAPValue = pcInstance2.getInfo(context, strList);
		// Milestone endpoints are worked out only when a criteria id was selected and the
		// configuration has no Configuration Filter Criteria.
		if(map.containsKey(sCriteriaID) && (null ==  sFilterCriteriaId || sFilterCriteriaId.isEmpty()))
		{
			String sFeatureId = map.get(sCriteriaID).toString();
			String sTo = "to["+RELATIONSHIP_DEPENDENCY+"].from.name";
			String sFrom = "from["+RELATIONSHIP_DEPENDENCY+"].to.name";			
			StringList strlist = new StringList(3);
			strlist.add("id");
			strlist.add("name");
			strlist.add(sTo);
			strlist.add(sFrom);
			Map TO = new HashMap();
			Map FROM = new HashMap();
			DomainObject pcInstance3 = DomainObject.newInstance(context,sFeatureId);
			MapList mapListAP = pcInstance3.getRelatedObjects(context, RELATIONSHIP_CONFIGURATION_ITEM, "*", strlist, null, false, true,
					(short) 1, "", "", 0);
			// An item with no incoming dependency is taken as strAPName, and one with no outgoing
			// dependency as strDName. When several items qualify, the last one listed wins.
			for (int k=0; k<mapListAP.size(); k++) {
				Map mapAP = (Map) mapListAP.get(k);

				// TO maps item name to the name on the from side of its incoming dependency. FROM
				// maps item name to the name on the to side of its outgoing dependency.
				if(mapAP.containsKey(sTo )) {
					TO.put(mapAP.get("name").toString(), mapAP.get(sTo).toString());				
				}else{
					strAPName = mapAP.get("name").toString();
				}
				if(mapAP.containsKey(sFrom)) {
					FROM.put(mapAP.get("name").toString(), mapAP.get(sFrom).toString());
				}else{
					strDName = mapAP.get("name").toString();
				}
			}
			// This runs when every item has an incoming dependency. It picks an item whose
			// predecessor is not among the retrieved items. For example, TO = {B:A, C:B} gives B,
			// since A is not a key. When several keys qualify, HashMap iteration order decides, so
			// the choice is not stable.
			if(strAPName.compareTo("")==0){
				Set set = TO.keySet();
				Iterator iterator=set.iterator();				
				while(iterator.hasNext()){
					String key=iterator.next().toString();
					if(!set.contains(TO.get(key).toString())){
						strAPName=key;
					}					
				}
			}
			// Same rule as above, applied to the outgoing side.
			if(strDName.compareTo("")==0){
				Set set = FROM.keySet();
				Iterator iterator=set.iterator();				
				while(iterator.hasNext()){
					String key=iterator.next().toString();
					if(!set.contains(FROM.get(key).toString())){
						strDName=key;
					}					
				}
			}
		}

		String strCriteriaName = (String)mapDAPValue.get(sCriteriaName);

		// Milestone stays an empty map unless the model has a named configuration criteria.
		if(null != strCriteriaName && !strCriteriaName.isEmpty()){

			milestoneDetails.put("discipline", (String)mapDAPValue.get(ASSOC_DESIGN_PROJECT));
			milestoneDetails.put("name", strCriteriaName);

			// When one item is both the start and the end, only "to" is written.
			if (strDName.equals(strAPName))
			{
				milestoneDetails.put("to", strAPName);
			}
			else
			{			
				milestoneDetails.put("to", strAPName);
				milestoneDetails.put("from", strDName);
			}
		}
		
		Map<String, String> modelDetails = new HashMap<String, String>();
		modelDetails.put("physicalid", strModelID);
		modelDetails.put("name", strModelName);	
		
		Map<String, String> modelVersionDetails = new HashMap<String, String>();
		modelVersionDetails.put("physicalid", strModelVersionID);
		modelVersionDetails.put("name", strModelVersionName);
		modelVersionDetails.put("revision", strModelVersionRevision);
		
		
		Map<String, String> PCDetails = new HashMap<String, String>();
		// PCDetails is keyed by the resolved schema attribute names, not by symbolic names.
		// Readers must resolve the same properties to look values up.
		PCDetails.put(ATTRIBUTE_START_EFFECTIVITY_DATE, sStartDate);
		PCDetails.put(ATTRIBUTE_END_EFFECTIVITY_DATE, sEndDate);
		PCDetails.put(ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE, sPCPurpose);
		PCDetails.put(ATTRIBUTE_SELECTION_MODE, sSelectionMode);

		// setFilterBinary reads the ContextModel, ContextModelVersion and PCDetails entries by
		// these exact keys.
		contextDetails.put("ContextModel",modelDetails);
		contextDetails.put("ContextModelVersion", modelVersionDetails);
		contextDetails.put("PCDetails", PCDetails);
		contextDetails.put("ManufPlan", delDetails);
		contextDetails.put("Milestone", milestoneDetails);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
		
		return contextDetails;
	}
	
	/**
	 * Generates filter binary and saves with the product configuration object
	 */
	public void setFilterBinary(Context context, String objectId) throws Exception
	{
		// Contextual data variables
		String strModelName = "";
		String strModelID = "";
		String strModelVersionID = "";
		String strModelVersionName = "";
		String strModelVersionRevision = "";
		
		// Database attribute variables
		String ATTRIBUTE_START_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity");
		String ATTRIBUTE_END_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_EndEffectivity");
		String ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE = PropertyUtil.getSchemaProperty(context, "attribute_ProductConfigurationPurpose");

		try {
			
			// Get product configuration context information
			Map contextDetails = getPCContextDetails(context, objectId);
			// This relies on getPCContextDetails always filling the ContextModel,
			// ContextModelVersion and PCDetails maps. Their values may still be null.
			strModelID = (String) ((Map)contextDetails.get("ContextModel")).get("physicalid");
			strModelVersionID = (String) ((Map)contextDetails.get("ContextModelVersion")).get("physicalid");
			String sStartDate = (String)((Map)contextDetails.get("PCDetails")).get(ATTRIBUTE_START_EFFECTIVITY_DATE);
			String sEndDate = (String)((Map)contextDetails.get("PCDetails")).get(ATTRIBUTE_END_EFFECTIVITY_DATE);
			String sPCPurpose = (String)((Map)contextDetails.get("PCDetails")).get(ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE);
			
			// Determine if dates are present or not
			String strEvaluationPurpose = EnoviaResourceBundle.getProperty(context,"Framework",	"emxFramework.Range.Product_Configuration_Purpose.Evaluation", context.getSession().getLanguage()).trim();
			
			boolean fDefaultStartDate = false;
			String sEndValue = "inf";
			
			// Validate start date
			if(null == sStartDate || sStartDate.isEmpty())
			{
				sStartDate = EnoviaResourceBundle.getProperty(context, "EffectivityFramework.DefaultFilter.StartDate");
				fDefaultStartDate = true;
			}
			
			// Generate ISO start date
			SimpleDateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			// The input carries no time, so the ISO value always ends in T00:00:00. Both formats
			// use the default time zone, so no day shift occurs.
			String sISOStartDate = outputDateFormat.format(inputDateFormat.parse(sStartDate));

			// Check end date for evaluation purpose
			if(sPCPurpose.equalsIgnoreCase(strEvaluationPurpose))
			{
				boolean fEndDateRequired = true;
				
				if(null != sEndDate && !sEndDate.isEmpty())
				{
					boolean fEndDatePresent = true;
				}
			}

			// Only the "from" bound is put into ContextDate.
			Map<String, String> contextDate = new HashMap<String, String>();
			contextDate.put("from", sISOStartDate);
			contextDetails.put("ContextDate", contextDate);
			
			// Create the PC sub-criteria structure
			MapList PCCriteriaStructure = getPCCriteriaStructure(context, objectId, strModelVersionID);
			
			// Generate filter binary expression
			String filterXML = generateFilterExpressionXML(context, contextDetails, PCCriteriaStructure);
			
			// The binary is stored against the resolved model id together with the configuration
			// id.
			ConfigFilterBinaryServices configFilterBinaryServices = new ConfigFilterBinaryServices();
			configFilterBinaryServices.setFilterBinariesOnProductConfiguration(context, filterXML, strModelID, objectId);

		}
		catch(Exception ex) {
			throw new FrameworkException(ex);
		}
	}
}
