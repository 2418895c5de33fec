package com.calnera.apps.unresolvedebom;

import com.calnera.apps.common.Part;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.jdom.Document;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>UnresolvedPart</code> class is used to perform
 * operations on BusinessObject of type Part.  
 *  
 */
public class UnresolvedPart extends Part
{
	/**
	 * Returns null for an empty string. A null argument is not caught here and reaches
	 * StringReader, which throws NullPointerException.
	 */
	public static Document getXMLDoc(String XMLString) throws Exception {
		Document doc;
		if(!"".equals(XMLString)){
			SAXBuilder saxBuilder= new SAXBuilder();
			// Any DOCTYPE makes the build fail, and external entities are never fetched, so only
			// the given string is parsed.
			saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			StringReader reader= new StringReader(XMLString);
			doc = saxBuilder.build(reader);
			return doc;
		}
		return null;
	}
	
	/**
	 * Returns true when the part has an incoming Assigned Part connection with a non-empty from
	 * id, and false otherwise.
	 */
	public static boolean isTopLevelPart(Context context, String sPartId)
	throws Exception
	{
		String sParentId = "";
		DomainObject domObj = new DomainObject(sPartId);
		sParentId = domObj.getInfo(context, "to["+UnresolvedEBOMConstants.RELATIONSHIP_ASSIGNED_PART+"].from.id");

		// A part assigned directly to a product is a top level part
		if(sParentId == null || "".equals(sParentId))
		{
			return false;
		} else {

			return true;
		}
	}
	/**
	 * Flattens the tree depth-first, each row before its "children". Rows are appended to allMaps,
	 * which is not cleared first.
	 */
	public static void getAllChildren(MapList  objectList, MapList  allMaps){
		for (int i=0;i<objectList.size();i++)
		{

			Map objMap = (Map) objectList.get(i);
			allMaps.add(objMap);

			MapList childList = (MapList)objMap.get("children");
			if(childList!=null){
				getAllChildren(childList,allMaps);
			}	
		}
	}
	/**
	 * True only when a row whose "id[level]" equals rowID, at any depth, has a non-empty "Remove"
	 * value. A null rowID throws NullPointerException.
	 */
	public static boolean isRemoveRowSelected(String rowID, MapList objectList) {
		MapList allMaps = new MapList();
		boolean selected = false;
		getAllChildren(objectList,allMaps);
		for (int i=0;i<allMaps.size();i++)
		{
			Map objMap = (Map) allMaps.get(i);
			String key1 = (String)objMap.get("id[level]");
			if(rowID.equals(key1)){
				String  key = (String)objMap.get("Remove");
				if(key !=null && !"".equals(key)){
					return true;
				}	
			} 
		}
		return selected;

	}
	/**
	 * True when every build number in strModelOption is a Build Unit Number of a Build under
	 * strFeatureOID. For builds 1, 2 and 3, the option "1" and "3" is valid, while "1" and "4" is
	 * not. With no Builds, only an empty option list passes.
	 */
	public static boolean checkValidityofBuilds(Context context,String strFeatureOID, String strModelOption) throws Exception{
		Boolean valid = true;
		DomainObject selOption = new DomainObject(strFeatureOID);
		StringList objectSelects = new StringList();
		objectSelects.addElement(ProductLineConstants.SELECT_ID);
		StringList buildNumList = new StringList(1);
		objectSelects.addElement("attribute["+ProductLineConstants.ATTRIBUTE_BUILD_UNIT_NUMBER+"]");
		//Getting the list of all Builds under the given Product
		MapList relatedToObj = selOption.getRelatedObjects(context, 
				ProductLineConstants.RELATIONSHIP_PRODUCT_BUILD,      // relationship pattern
				ProductLineConstants.TYPE_BUILDS,        // object pattern
				objectSelects,              // object selects
				null,           // relationship selects
				false,                  // to direction
				true,                   // from direction
				(short)1,                       // recursion level
				"",                     // object where clause
				"");                    // relationship where clause
		//modelBuildList is created from the Model's Build Number String received as parameter (selected by the user)
		//and is validated against the total list of build numbers of the Product
		StringList modelBuildList = FrameworkUtil.split(strModelOption,MODStacks.DELIMITER);
		if(relatedToObj != null && relatedToObj.size()> 0){
			// containsAll ignores order, so this sort does not change the result.
			relatedToObj.sort("attribute["+ProductLineConstants.ATTRIBUTE_BUILD_UNIT_NUMBER+"]","descending","integer");
			for (int m=0; m < relatedToObj.size(); m++){
				Map buildMap = (Map)relatedToObj.get(m);
				buildNumList.addElement((String)buildMap.get("attribute["+ProductLineConstants.ATTRIBUTE_BUILD_UNIT_NUMBER+"]"));
			}
		}
		boolean validFlag = buildNumList.containsAll(modelBuildList);
		valid = Boolean.valueOf(validFlag);
		return valid;

	}
	/**
	 * A StringList argument is returned as the same instance. Any other type than String throws
	 * ClassCastException.
	 */
	public static StringList toStringList(Object object) {
		//convert single object to StringList is object is single valued
		StringList list = new StringList(1);
		if (object instanceof StringList) {
			list =  (StringList) object;
		} else {
			list.addElement ((String) object);
		}
		return list;
	}
	/**
	 * Exclude NOT operator "!" from Option with Exclude condition
	 * @param context
	 * @param option
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static  String excludeNOTOperator(Context context, String option){
		// Drops every delimited element containing "!" and joins the rest with the same delimiter.
		// For "A", "!B" and "C" the result is "A" and "C". An option with no "!" is returned
		// unchanged.
		StringBuffer sbBuffer = new StringBuffer(8);
		String newCondition = option;
		if(newCondition.indexOf("!")>=0){
			StringList strList = FrameworkUtil.split(newCondition,MODStacks.DELIMITER);
			for (int i = 0; i < strList.size(); i++) {
				String elementStr = (String) strList.get(i);
				if(elementStr!=null && elementStr.indexOf("!")>=0){
					strList.remove(i);
					// Removal shifts later elements left, so the index steps back; otherwise
					// adjacent "!" elements would be skipped.
					i--;
				}
			}
			for (int i = 0; i < strList.size(); i++) {
				// No delimiter is appended after the last element.
				if(i==strList.size()-1){
					sbBuffer.append((String) strList.get(i));
				}else{
					sbBuffer.append((String) strList.get(i)).append(MODStacks.DELIMITER);
				}
			}
			newCondition = sbBuffer.toString();
		}
		return newCondition;
	}
	/**
	 * bConnectionType picks the change effectivity over the proposed expression. Only the first
	 * map is read, so an empty result throws IndexOutOfBoundsException, which is rethrown.
	 */
	public static String getEffectivityValue(Context context, String id, String expressionKey, boolean bConnectionType)throws Exception
	{
		EffectivityFramework effectivityFrameworkObj = null;
		Map mapObject = null;
		String expression ="";
		try
		{
			effectivityFrameworkObj = new EffectivityFramework();
			MapList mList = null;
			if(bConnectionType){
				mList = effectivityFrameworkObj.getEffectivityOnChange(context,id);
			}else{
				mList = effectivityFrameworkObj.getRelProposedExpression(context,id);
			}
			mapObject = (Map)mList.get(0);
			expression = (String)mapObject.get(expressionKey);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		return expression;
	}
	/**
	 * This is to get the Effectivity value for the connection id which is passed as argument 
	 * @param context
	 * @param relId
	 * @param expressionKey
	 * @return
	 * @throws Exception
	 */
	public static String getEffectivityValueForRelId(Context context, String relId, String expressionKey)throws Exception
	{
		EffectivityFramework effectivityFrameworkObj = null;
		Map mapObject = null;
		String expression ="";

		effectivityFrameworkObj = new EffectivityFramework();
		MapList mList = null;
		try{
			mList = effectivityFrameworkObj.getRelExpression(context,relId);
			// Only the first map is used; an empty list throws and is rethrown.
			mapObject = (Map)mList.get(0);
			expression = (String)mapObject.get(expressionKey);
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return expression;
	}
	/**
	 * This method is to get the ECO of the relationship
	 * @param context
	 * @param relId
	 * @return
	 * @throws Exception
	 */
	public String getAddECOFromRelId(Context context,String  relId) throws Exception{
		String ecoId="";
		ecoId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{relId,"tomid["+UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE+"|attribute["+UnresolvedEBOMConstants.ATTRIBUTE_BOM_OPERATION+"] == Add].from.id"});
		// The EBOM Change History lookup runs only when EBOM Change returns no Add ECO.
		if("".equalsIgnoreCase(ecoId))
		ecoId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{relId,"tomid["+UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE_HISTORY+"|attribute["+UnresolvedEBOMConstants.ATTRIBUTE_BOM_OPERATION+"] == Add].from.id"});
		
		return ecoId;
	}
	
	/**
	 * This method is to check for any cyclic prerequisite before creation of rel
	 * Steps
	 * 1-> Get the ECO connected to Part
	 * 2-> Get all the prerequisite of that ECO
	 * 3-> Check if any of the prerequisite is same as selected ECO
	 * @param context
	 * @param relId
	 * @param selectedECOId
	 * @return
	 * @throws Exception
	 */
	public boolean checkForCyclicPrerequisite(Context context,String relId,String selectedECOId) throws Exception{ 
		String ecoId = getAddECOFromRelId(context,relId);
		return  checkCyclicDependency(context, ecoId, selectedECOId);
	}
	
	/**
	 * Expands Prerequisite from ecoId through all levels (recursion 0) and returns true if
	 * selectedOutEcoId is among them. A null or empty ecoId returns false without querying.
	 */
	private boolean checkCyclicDependency(Context context,String ecoId,String selectedOutEcoId) throws Exception{
		boolean isCyclicDependent=false;
		if(ecoId!=null && !"".equals(ecoId)){
			DomainObject domEco = DomainObject.newInstance(context, ecoId);
			MapList prereqList = domEco.getRelatedObjects(context,
					UnresolvedEBOMConstants.RELATIONSHIP_PREREQUISITE,
					UnresolvedEBOMConstants.TYPE_PUE_ECO,
					new StringList(SELECT_ID),
					null, false, true, (short) 0, null, null);
			for (Iterator iterator = prereqList.iterator(); iterator.hasNext();) {
				Map objMap = (Map) iterator.next();
				String id = (String)objMap.get(SELECT_ID);
				if(id.equals(selectedOutEcoId)) {
					isCyclicDependent = true;
					break;
				}

			}
		}
		return isCyclicDependent;

	}	
	
}
