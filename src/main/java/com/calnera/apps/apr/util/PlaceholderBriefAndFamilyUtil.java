/*
 * Supplies request-level helpers for seasonal-plan screens that deal with placeholders, product
 * briefs and product families. Each public method reads HTTP parameters and then either queries or
 * links business objects through DomainObject and DomainRelationship, or hands the work to a
 * server-side JPO program. Table selections arrive as emxTableRowId strings split on "|". The
 * second token is taken as the product id, and in the orphan flow the first token is a
 * relationship id to remove. The class keeps no fields, so its methods share no state and can be
 * called in any order; the relationship, type and state constants they use unqualified come from
 * the inherited constants class.
 */
package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.ApparelBOM;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class PlaceholderBriefAndFamilyUtil extends ApparelDomainConstants {

	/**
	 * Appends selectables to the caller's select list: the connected product brief's marketing
	 * name and id, the placeholder kind-of flag, and the placeholder's marketing name and id. It
	 * also adds the product family reached through the product version relationship, filtered to
	 * the family type. A null list makes the call a no-op.
	 */
	public static void getSelectableForPlaceholderBriefAndFamily(StringList busSelects) {
  	 if(busSelects != null){               
          busSelects.addElement("relationship["+RELATIONSHIP_PRODUCT_BRIEF_PRODUCT+"].from."+ApparelDomainConstants.SELECT_MARKETING_NAME);
          busSelects.addElement("relationship["+RELATIONSHIP_PRODUCT_BRIEF_PRODUCT+"].from.id");
          busSelects.addElement(SELECT_TYPE_DOT_KINDOF_PLACEHOLDER);
          busSelects.addElement("relationship["+RELATIONSHIP_PLACE_HOLDER_PRODUCT+"].from."+ApparelDomainConstants.SELECT_MARKETING_NAME);
          busSelects.addElement("relationship["+RELATIONSHIP_PLACE_HOLDER_PRODUCT+"].from.id");
          
          busSelects.addElement("relationship["+ RELATIONSHIP_PRODUCT_VERSION + "].from["+TYPE_PRODUCT_FAMILY +"]." + ApparelDomainConstants.SELECT_MARKETING_NAME);  
          busSelects.addElement("relationship[" +RELATIONSHIP_PRODUCT_VERSION + "].from["+TYPE_PRODUCT_FAMILY+ "].id");
  	  }
	}
	/**
	 * Returns true when the object is a kind of product pack or product set, reading both kind-of
	 * flags in one getInfo call; a null or empty id returns false without any database read.
	 */
	public boolean isKindOfProductPackSet(Context context, String strObjectId) throws Exception {
		StringList slSelectable = new StringList(2);
		slSelectable.addElement(SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
		slSelectable.addElement(SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		
		if(UIUtil.isNotNullAndNotEmpty(strObjectId)) {
			DomainObject domainObj  = DomainObject.newInstance(context, strObjectId);
			
			Map mapObjectInfo = domainObj.getInfo(context, slSelectable);
			
			// The flag comes back as a string; Boolean parses "true" in any letter case as true
			// and treats null or any other text as false, so a missing value counts as not that
			// kind.
			boolean isProductPack  = new Boolean((String) mapObjectInfo.get(SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK)).booleanValue();
			boolean isProductSet  = new Boolean((String) mapObjectInfo.get(SELECT_TYPE_DOT_KINDOF_PRODUCT_SET)).booleanValue();
			
				if(isProductPack|| isProductSet) {
					return true;
				}
			}
		return false;
		}
	    // Generate placeholder flow
	    public JSONObject getLevelAttributeValues(Context context, HttpServletRequest request) throws Exception{
	    	// Packs the plan id, gender class and product type into one map for the FAOPlaceHolder
	    	// checkLevelsForPlaceholder program and returns its string result under the key
	    	// attributeList; parameters absent from the request are passed on as null values.
	    	JSONObject objJSON = new JSONObject();
	    	String strObjectId = request.getParameter("objectId");
	        String strGender = request.getParameter("genderClass");
	        String strProductType = request.getParameter("productType");
	        Map paramMap = new HashMap();
	        paramMap.put("strPlanId", strObjectId);
	        paramMap.put("strGender", strGender);
	        paramMap.put("strProduct", strProductType);
	        // The null argument means no init arguments are given to the program; only the packed
	        // map reaches the method.
	        objJSON.put("attributeList",(String) JPO.invoke(context, "FAOPlaceHolder", null, "checkLevelsForPlaceholder", JPO.packArgs(paramMap), String.class));
	        
	        return objJSON;
	    }

	// Un-adopt product
	    public void unAdoptProduct(Context context, HttpServletRequest request) throws Exception{

	        // The object id normally comes from the request; when it is absent, the first selected
	        // table row is used instead, and the first "|"-separated token of that row becomes the
	        // id.
	        String strObjectId = request.getParameter("objectId");
	        if(UIUtil.isNullOrEmpty(strObjectId)){
	    		String strRTN = request.getParameterValues("emxTableRowIdActual")[0];
	            StringList slTemp = FrameworkUtil.split(strRTN, "|");
	            strObjectId = (String) slTemp.get(0);
	        }
	        
			DomainObject dom = DomainObject.newInstance(context, strObjectId);
			
			String SELECT_RELATIONSHIP_PRODUCT_FAMILY_TOPRODUCT = "from["
					+ RELATIONSHIP_PLACEHOLDER_PRODUCT_FAMILY + "].to.current";
			
			// Reads the current state of the object reached through the placeholder product family
			// relationship; when nothing is connected the value is empty and the finalized check
			// is skipped.
			String sFamilyProductCurrentState = dom.getInfo(context,
					SELECT_RELATIONSHIP_PRODUCT_FAMILY_TOPRODUCT);
			
			// Un-adopting is refused with a localized message once that state counts as finalized;
			// the exception propagates before the program call, so nothing is changed.
			if (UIUtil.isNotNullAndNotEmpty(sFamilyProductCurrentState)
					&& ApparelBOM.isProductFinalized(context, sFamilyProductCurrentState)) {
				String errorMessage = EnoviaResourceBundle.getProperty(context,
						"emxApparelAcceleratorStringResource",context.getLocale(),
						"emxApparel.Placeholder.UnAdoptAlert");
				throw new Exception(errorMessage);
			}
			else
			{
				
				// The same packed map serves as both the init arguments and the method arguments
				// of the FAOPlaceHolder unAdoptProduct program.
				HashMap paramMap = new HashMap();
		        paramMap.put("objectId", strObjectId);
		        String[] methodArgs = JPO.packArgs(paramMap);
		        JPO.invoke(context, "FAOPlaceHolder", methodArgs, "unAdoptProduct", methodArgs, Void.class);
	        }

	    }

	// Checks whether the plan has adopted placeholders that can be un-adopted
	 public boolean isPlaceholdersToUnAdopt (Context context, HttpServletRequest request) throws Exception{
		    // Expands one level from the plan along the plan placeholder relationship to
		    // placeholder objects and compares each one's current state with the adopted state,
		    // ignoring case; the answer is true if at least one is adopted.
		    String strObjectId = request.getParameter("objectId");
	        StringList sLPHIds = new StringList();
	        StringList slObjSelect = new StringList();
	        slObjSelect.addElement(DomainConstants.SELECT_ID);
	        slObjSelect.addElement(DomainConstants.SELECT_CURRENT);
	        try{
	        	if(UIUtil.isNotNullAndNotEmpty(strObjectId)){
	        		DomainObject dobj = DomainObject.newInstance(context, strObjectId);
	        		
	        		MapList maplist = dobj.getRelatedObjects(context,
	        				RELATIONSHIP_PLAN_PLACE_HOLDER, // pattern to match
	        				TYPE_PLACE_HOLDER, // pattern to match
	        				false, // to direction
	        				true, // from direction
	        				(short) 1, // recursion level
	        				slObjSelect, // object selects
	        				DomainConstants.EMPTY_STRINGLIST, // relationship selects
	        				"", // object where clause
	        				"", // relationship where clause
	        				0, null,null,null);

	        	    // Example: three placeholders in the states adopted, adopted and some other
	        	    // state give two collected ids, so the method returns true; with none adopted
	        	    // the list stays empty and it returns false.
	        	    for(int i=0; i < maplist.size();i++){
	        	    	Map map = (Map)maplist.get(i);
	        	    	String strCurrent = (String) map.get(DomainConstants.SELECT_CURRENT);
	        	    	if(STATE_PLACE_HOLDER_PRODUCT_ADOPTED.equalsIgnoreCase(strCurrent)){
	        	    		sLPHIds.addElement(map.get(DomainConstants.SELECT_ID)); 
	        	    	}
	        	    }
	        	    if(!sLPHIds.isEmpty()){
	        	    	return true;
	        	    }else{
	        	    	return false;
	        	    }
	        	}
	        }catch(Exception e){
        		// A failure during the lookup is printed and the method still answers true.
        		e.printStackTrace();
	        	return true;
        	}
			// An empty objectId skips the lookup entirely and also yields true.
			return true;
	        
	    }
	    
	    // Mass product generation
	    public String constructDataStructure(Context context, HttpServletRequest request) throws Exception{
	    	
	    	// Calls the FAOemxPlanObjectives constructDataStructure program for the object first,
	    	// then returns a relative URL that opens the mass-product indented table in edit mode.
	    	String strParentOID = request.getParameter("parentOID");
	    	String objectId = request.getParameter("objectId");
	    	
	    	HashMap paramMap = new HashMap();
	    	paramMap.put("objectId", objectId);
	    	paramMap.put("invokeFrom", "beforeFinalized");
	    	// The Integer returned by the program is not read; a failure surfaces as an exception
	    	// before any URL is built.
	    	JPO.invoke(context, "FAOemxPlanObjectives", null, "constructDataStructure", JPO.packArgs(paramMap), Integer.class);
	    	
	    	// The table, expand program, post-process program, headers, toolbar and flags are
	    	// fixed; only objectId and parentOID vary, and both are URL-encoded because they come
	    	// straight from the request.
	    	StringBuffer strURL = new StringBuffer(200);
			strURL.append("../common/emxIndentedTable.jsp?table=FAOSeasonalPlanMassProduct");
			strURL.append("&expandProgram=FAOemxSeasonalPlan:getPlanLevels");
			strURL.append("&postProcessJPO=FAOemxPlanObjectives:updateRollupValues");
			strURL.append("&header=emxApparel.Header.GenerateProducts");
			strURL.append("&subHeader=emxApparel.Header.PlanQuantities");
			strURL.append("&freezePane=Name&editRootNode=false");
			strURL.append("&toolbar=FAOSPMassProductGenerate");
			strURL.append("&mode=edit&HelpMarker=emxhelpgenerateprodplaceholders");
			strURL.append("&customize=true&showRMB=false&fromMassProduct=true");
			strURL.append("&suiteKey=ApparelAccelerator");
			strURL.append("&invokeFrom=beforeFinalize&objectId=" + XSSUtil.encodeForURL(context, objectId));
			strURL.append("&parentOID=" + XSSUtil.encodeForURL(context, strParentOID));	
			
			return strURL.toString();
	    }
	    
	    public String getProductTypeAccordingToGender(Context context, String objectId) throws Exception {
	    	// Nests the object id under the key paramMap inside the packed arguments, the shape
	    	// handed to the FAOemxCommon program; a null or empty id skips the call and returns an
	    	// empty string.
	    	Map mapParam = new HashMap();
	    	Map paramMap = new HashMap();
	    	String strProduct = "";
	    	if(UIUtil.isNotNullAndNotEmpty(objectId)) {
	    		mapParam.put("objectId", objectId);
	    		paramMap.put("paramMap", mapParam);
	    		String[] methodArgs = JPO.packArgs(paramMap);
	    		strProduct = (String) JPO.invoke(context, "FAOemxCommon", methodArgs, "getProductTypeAccordingToGender", methodArgs, String.class);
	    	}
	    	return strProduct;
	    }
	    
	  // Get Product brief, planned and Family product attribute values
	    public JSONObject getPBPFAttributeInfo(Context context, HttpServletRequest request) throws Exception {
	    	// Builds two parallel JSON arrays, fieldNames and fieldValues, where each index in one
	    	// matches the same index in the other; a field is added only when its value is
	    	// non-empty.
	    	JSONObject jsonObj = new JSONObject();
	    	JSONArray jsonValues = new JSONArray();
	    	JSONArray jsonKeys = new JSONArray();
	    	Map relatedMap = new HashMap();
	    	String hideFieldList = request.getParameter("vHideFieldList");
	    	String objectId = request.getParameter("objectId");
	    	String isFromPlaceholder = request.getParameter("isFromPlaceholder");
	    	// The hidden-field list is comma-separated; each entry is trimmed, and empty entries,
	    	// duplicates and the TYPE_PATTERN value are dropped, while the order of first
	    	// appearance is kept.
	    	String[] hideFieldArray = hideFieldList.split(",");
	    	ArrayList<String> uiAttrsList = new ArrayList<String>();
	    	 for (int i = 0; i < hideFieldArray.length; i++) {

	    			String attrValue = hideFieldArray[i].trim();
	    			if (UIUtil.isNotNullAndNotEmpty(attrValue)
	    					&& !uiAttrsList.contains(attrValue)
	    					&& !ApparelDomainConstants.TYPE_PATTERN
	    							.equals(attrValue)) {
	    				uiAttrsList.add(attrValue);
	    			}
	    	 }
	    	 // Maps UI field names to the selectable that holds their value; most are attribute
	    	 // selectables, while Sourcing Category reads the id of the object at the far end of
	    	 // the Product Sourcing Category relationship.
	    	 Map hiddenIDSMap = new HashMap();
	    	 hiddenIDSMap.put("Dial", "attribute[Dial]");
	    	 hiddenIDSMap.put("Attachment", "attribute[Attachment]");
	    	 hiddenIDSMap.put("Classification", "attribute[Classification]");
	    	 hiddenIDSMap.put("Case", "attribute[Case]");
	    	 hiddenIDSMap.put("BusinessCategory", "attribute[Business Category]");
	    	 hiddenIDSMap.put("Size Category", "attribute[Size Category]");
	    	 hiddenIDSMap.put("Construction", "attribute[Construction]");
	    	 hiddenIDSMap.put("Movement", "attribute[Movement]");
	    	 hiddenIDSMap.put("Sourcing Category", "from[Product Sourcing Category].to.id");
	    	 hiddenIDSMap.put("Last", "attribute[Last]");
	    	 hiddenIDSMap.put("Shoe Width", "attribute[Shoe Width]");
	    	 hiddenIDSMap.put("Currency", "attribute[Currency]");
	    	 hiddenIDSMap.put("Sleeve Length", "attribute[Sleeve Length]");
	    	 
	    	 // The product is read once with these selectables: sourcing category id, currency,
	    	 // the id of the object linking in through the plan placeholder relationship, and one
	    	 // attribute per entry of the emxApparel.PH.Attributes property.
	    	 StringList busSelects = new StringList();
	    	 busSelects.addElement("from[Product Sourcing Category].to.id");
	    	 busSelects.addElement(ApparelDomainConstants.SELECT_CURRENCY);
	    	 busSelects.addElement("to["+ApparelDomainConstants.RELATIONSHIP_PLAN_PLACE_HOLDER+"].from.id");
	         
	    	String strPHAttributes = EnoviaResourceBundle.getProperty(context, "emxApparel.PH.Attributes");
	    		
			// Each configured entry is resolved through getSchemaProperty and then wrapped as
			// attribute[...] before it is added to the select list.
			StringList slPHAttrList = FrameworkUtil.split(strPHAttributes, ",");
			for (int i = 0; i < slPHAttrList.size(); i++) {
				String strPHAttr = "attribute["
						+ PropertyUtil.getSchemaProperty(context, (String) slPHAttrList.get(i)) + "]";
				busSelects.addElement(strPHAttr);
			}

	    	 DomainObject dObj = DomainObject.newInstance(context, objectId);
	    	     relatedMap = dObj.getInfo(context, busSelects);
	    	     
	    	      // A field yields a value only when its mapped selectable was among those
	    	      // fetched; a field missing from the mapping looks up a null key and is skipped.
	    	      // Example: a list of Movement and Sourcing Category where the product has a
	    	      // sourcing category adds just the pair Sourcing Category and its id if
	    	      // attribute[Movement] was not fetched.
	    	      for(int i = 0;i < uiAttrsList.size();i++) {
	    	    		
	    	    	  String attribute = uiAttrsList.get(i);
	    		      String attrIDS = (String)hiddenIDSMap.get(attribute);
	    		      
	    		      String attrValue = (String)relatedMap.get(attrIDS);
	    		      
	    		      if(UIUtil.isNotNullAndNotEmpty(attrValue)){
	    		    	  jsonKeys.put(attribute);
	    		    	  jsonValues.put(attrValue);
	    		         }
	    	      }
	    	      
	    	     // Only in the placeholder flow, currency is added unless it is empty or the
	    	     // literal Unassigned, and sleeve length is considered only when the product is
	    	     // linked to a plan placeholder.
	    	     if ("true".equals(isFromPlaceholder)) {

					String sCurrencyValue = (String) relatedMap
							.get(ApparelDomainConstants.SELECT_CURRENCY);
					if (UIUtil.isNotNullAndNotEmpty(sCurrencyValue)
							&& !"Unassigned".equals(sCurrencyValue)) {
						jsonKeys.put("Currency");
						jsonValues.put(sCurrencyValue);
					}

					String sSleeveLenghtValue = "";
					String sPlaceholderId = (String) relatedMap
							.get("to["
									+ ApparelDomainConstants.RELATIONSHIP_PLAN_PLACE_HOLDER
									+ "].from.id");
					if (UIUtil.isNotNullAndNotEmpty(sPlaceholderId)) {
						DomainObject domPlaceholder = DomainObject
								.newInstance(context, sPlaceholderId);
						StringList slPlaceholderSelectables = new StringList();
						slPlaceholderSelectables.addElement(SELECT_LEVEL_1_ATTRIBUTE);
						slPlaceholderSelectables.addElement(SELECT_LEVEL_2_ATTRIBUTE);
						slPlaceholderSelectables.addElement(SELECT_LEVEL_3_ATTRIBUTE);
						slPlaceholderSelectables.addElement(SELECT_LEVEL_4_ATTRIBUTE);
						Map mpPlaceholderInfo = domPlaceholder.getInfo(context,
								slPlaceholderSelectables);
						// containsValue tests all four level attributes at once. For example,
						// levels Gender, Category, Sleeve Length and an empty value match on the
						// third, and the sleeve length is then taken from the map already fetched
						// for the product, skipped if empty there.
						if (mpPlaceholderInfo.containsValue("Sleeve Length")) {
							sSleeveLenghtValue = (String) relatedMap
									.get(ApparelDomainConstants.SELECT_SLEEVE_LENGTH);
							if (UIUtil.isNotNullAndNotEmpty(sSleeveLenghtValue)) {
								jsonKeys.put("Sleeve Length");
								jsonValues.put(sSleeveLenghtValue);
							}
						}
					}
				}
	    	     jsonObj.put("fieldNames",jsonKeys);
	    	     jsonObj.put("fieldValues",jsonValues);
	      return jsonObj;
	    }

	    public boolean isPlanFinalize(Context context,HttpServletRequest request) throws Exception{
	    	// Returns true only for a plan whose state differs from the create state and whose
	    	// from[plan level] selectable reads TRUE ignoring case; an empty id, a plan still in
	    	// create, or any other value gives false.
	    	String strSPId = request.getParameter("strSPId");
	    	if(UIUtil.isNotNullAndNotEmpty(strSPId)){
	    		StringList busSelect = new StringList();
	    		busSelect.addElement("from["+ApparelDomainConstants.RELATIONSHIP_PLAN_LEVEL+"]");
	    		busSelect.addElement(DomainConstants.SELECT_CURRENT);
	    		DomainObject domNewSeasonPlan = DomainObject.newInstance(context, strSPId);
	    		Map mapPlanInfo = domNewSeasonPlan.getInfo(context, busSelect);
	    		String currentState = (String)mapPlanInfo.get(DomainConstants.SELECT_CURRENT);
	    		String strLev2PlanId = (String)mapPlanInfo.get("from["+ApparelDomainConstants.RELATIONSHIP_PLAN_LEVEL+"]");
	    		if(!STATE_SEASONAL_PLAN_CREATE.equals(currentState)){
	    			if("TRUE".equalsIgnoreCase(strLev2PlanId)){
	    				return true;
	    			}else{
	    				return false;
	    			}
	    		}
	    	}
	    	return false;
	    }

		/**
		 * Saves each non-empty filter value as an admin property on the current user's person
		 * record; a missing or empty parameter leaves the previously saved value for that filter
		 * in place.
		 */
		public void saveLineAssortmentFilterSetting(Context context, HttpServletRequest request) throws Exception {
			String viewFilterValue = request.getParameter("viewFilter");
			String stateFilterValue = request.getParameter("stateFilter");
	        
	        String personName	   = context.getUser();
	        
	        if(UIUtil.isNotNullAndNotEmpty(viewFilterValue)){
	        	PropertyUtil.setAdminProperty(context.getFrameContext(context.getSession().toString()), "person", personName, "FAOLineAssortmentViewFilter", viewFilterValue);
	        }
	        
	        if(UIUtil.isNotNullAndNotEmpty(stateFilterValue)){
	        	PropertyUtil.setAdminProperty(context.getFrameContext(context.getSession().toString()), "person", personName, "FAOLineAssortmentStateFilter", stateFilterValue);
	        }
			
		}
		
		/**
		 * Reads back, for the current user, the two properties that
		 * saveLineAssortmentFilterSetting writes, and returns them keyed by the same property
		 * names used when saving.
		 */
		public HashMap<String, String> getLineAssortmentFilterSetting(Context context) throws Exception{
	        
	        HashMap<String, String> filterSettingsMap = new HashMap<String, String>();
	        String personName	   = context.getUser();
	        
	        String viewFilterValue = PropertyUtil.getAdminProperty(context.getFrameContext(context.getSession().toString()), "person", personName, "FAOLineAssortmentViewFilter");
	        String stateFilterValue = PropertyUtil.getAdminProperty(context.getFrameContext(context.getSession().toString()), "person", personName, "FAOLineAssortmentStateFilter");
	        
	        filterSettingsMap.put("FAOLineAssortmentViewFilter", viewFilterValue);
	        filterSettingsMap.put("FAOLineAssortmentStateFilter", stateFilterValue);
	        
			return filterSettingsMap;			
		}
		
		/**
		 * This method adds orphaned products to the plan
		 * @param context
		 * @param request
		 */
		public void addOrphanedProductsToPlan(Context context, HttpServletRequest request) throws Exception {
			// Each selected row holds two "|"-separated tokens. The first is collected for
			// disconnection and the second is the product id. The bar is escaped because split
			// takes a regular expression.
			String objectId = request.getParameter("objectId");
			String[] strArrProductBriefandProductids = request.getParameterValues("emxTableRowId");
			int iLength = strArrProductBriefandProductids.length;
			String[] strArrProductId = new String[iLength];
			StringList slProductList = new StringList();
			for(int i = 0; i < iLength; i++){
				String strSelectedObject = strArrProductBriefandProductids[i];
				String arrValue[] = strSelectedObject.split("\\|");
				
				slProductList.addElement(arrValue[0]);
				strArrProductId[i] = arrValue[1];
			}
			DomainObject domPlanObj;
			StringList relationshipList;
			try {
				// Both lists hold one entry per selected row at this point, so the guard only
				// stops an empty selection.
				if(slProductList.size() > 0 && strArrProductId.length > 0){
					relationshipList = new StringList();
					relationshipList.addElement("to["+RELATIONSHIP_PLACE_HOLDER_PRODUCT+"].id");
					// For each selected product, the id of its incoming placeholder relationship,
					// if any, is appended to the same list, so both relationships are removed in one
					// disconnect.
					MapList results = DomainObject.getInfo(context, strArrProductId, relationshipList);
					
					for(int k=0;k<results.size();k++) {
					    Map m = (Map) results.get(k);
					    String placeHolder = (String)m.get("to["+RELATIONSHIP_PLACE_HOLDER_PRODUCT+"].id");
					    if (UIUtil.isNotNullAndNotEmpty(placeHolder)) {
					        slProductList.addElement(placeHolder);
					    }
					}

					// Old relationships are removed before the new link is made. If the disconnect
					// fails, nothing is connected, and the exception is printed and rethrown.
					DomainRelationship.disconnect(context,(String[]) slProductList.toArray(new String[0]));
					
					domPlanObj =  DomainObject.newInstance(context, objectId);
					// The plan is the from side, and each product id gets its own planned product
					// relationship to it.
					DomainRelationship.connect(context, domPlanObj, RELATIONSHIP_PLANNED_PRODUCT, true, strArrProductId, false);
				}
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}
		}
		
	    /**
	     * This method connects the selected products to the product brief
	     * @param context
	     * @param request
	     * @throws Exception
	     */
	    public void connectProductsToPB(Context context, HttpServletRequest request)throws Exception{
			// Products are taken from the second "|"-token of each selected row.
			String objectId = request.getParameter("objectId");
			String[] strArrProductids = request.getParameterValues("emxTableRowId");
			String briefId = "";
			int iLength = strArrProductids.length;
			String[] strArrProductId = new String[iLength];
			for(int i = 0; i < iLength; i++){
				String strSelectedObject = strArrProductids[i];
				String arrValue[] = strSelectedObject.split("\\|");
				strArrProductId[i] = arrValue[1];
			}

			// Nothing happens for an empty object id or an empty selection. Otherwise the brief
			// linked through the line plan product briefs relationship decides which products also
			// gain a planned product link.
			if(UIUtil.isNotNullAndNotEmpty(objectId) && iLength > 0){
				DomainObject plan = DomainObject.newInstance(context, objectId);
				// Get the object connected through the Line Plan Product Briefs relationship
			    briefId = plan.getInfo(context, "to["+RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS+"].from.id");
			    
			    if(UIUtil.isNotNullAndNotEmpty(briefId)){	
			    	StringList busSelect = new StringList(2);
			    	busSelect.add("to["+RELATIONSHIP_PLANNED_PRODUCT+"].from.id");
			    	busSelect.add("to["+RELATIONSHIP_DROPPED_PRODUCT+"].from.id");
			    	MapList productsConnectedToBrief = DomainObject.getInfo(context, strArrProductId, busSelect);
			    	Map mp = null;
			    	StringList prodsToConnect = new StringList();
		    		String strAlreadyAddedId = "";
		    		String strAlreadyDroppedId = "";

		    		// Gather from the candidate list the OIDs of products that are not connected to a plan via the Planned Product or Dropped Product relationships
		    		for (int k = 0; k < productsConnectedToBrief.size(); k++) {
		    			mp = (Map) productsConnectedToBrief.get(k);
		    			strAlreadyAddedId = (String) mp.get("to["+RELATIONSHIP_PLANNED_PRODUCT+"].from.id");
		    			strAlreadyDroppedId = (String) mp.get("to["+RELATIONSHIP_DROPPED_PRODUCT+"].from.id");
		    			if(UIUtil.isNotNullAndNotEmpty(briefId) && UIUtil.isNullOrEmpty(strAlreadyAddedId) && UIUtil.isNullOrEmpty(strAlreadyDroppedId)){
		    				prodsToConnect.addElement(strArrProductId[k]);
		    			}
					}
		    		
		    		int prodCount = prodsToConnect.size();
		    		// Connect the products that are not yet connected to a plan via the Planned Product relationship
		    		if (prodCount > 0) {
		    			DomainObject briefObj = DomainObject.newInstance(context,briefId);
		    			// toArray with a sized array returns a String[] holding exactly the
		    			// collected ids, one relationship per product.
		    			DomainRelationship.connect(context, briefObj, RELATIONSHIP_PLANNED_PRODUCT, true, (String[]) prodsToConnect.toArray(new String[prodCount]), false);
		    		}
				}
			    // Connect the selected products via the Product Brief Product relationship
				DomainRelationship.connect(context, plan, RELATIONSHIP_PRODUCT_BRIEF_PRODUCT, true, strArrProductId, false);
		    }
		}

	    /**
	     * This method associates the selected products to the product family
	     * @param context
	     * @param request
	     * @throws Exception
	     */
	    public void connectProductsToPF(Context context, HttpServletRequest request) throws Exception {
	    	// Each selected row's second "|"-token is associated with the family object one at a
	    	// time through ApparelUtil. The first failure is printed and rethrown, so rows before
	    	// it stay associated and later rows are not processed.
	    	String objectId = request.getParameter("objectId");
	    	String[] productIds = request.getParameterValues("emxTableRowId");
	    	try {
	            for (int i = 0; i < productIds.length; i++) {
	                String arrValue[] = productIds[i].split("\\|");
	                ApparelUtil.associateProductToProductFamily(context, arrValue[1], objectId);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }

	    /**
	     * This method carries over the selected products to the product family by revising them
	     * @param context
	     * @param request
	     * @throws Exception
	     */
	    @SuppressWarnings("unchecked")
		public String carrryOverProductsToPF(Context context, HttpServletRequest request) throws Exception{
	    	// Revises each selected product to the family object's revision, strips the brief,
	    	// placeholder and family relationships from each new revision, and associates it with
	    	// the family. Returns null when no object id is given or every product is revised;
	    	// otherwise it returns a localized alert naming the products that could not be
	    	// revised.
	    	String exceptionMessage = null;
	    	StringBuffer sbError = new StringBuffer(100);
			String objectId = request.getParameter("objectId");
			String[] strArrProductids = request.getParameterValues("emxTableRowId");
			int iLength = strArrProductids.length;
			String[] strArrProductId = new String[iLength];
			for(int i = 0; i < iLength; i++){
				String strSelectedObject = strArrProductids[i];
				String arrValue[] = strSelectedObject.split("\\|");
				strArrProductId[i] = arrValue[1];
			}
				if (!UIUtil.isNotNullAndNotEmpty(objectId)) {
					return null;
				}
				DomainObject domObjPlan = DomainObject.newInstance(context,
						objectId);
				// The family object's revision string becomes the target revision for every
				// product.
				String revision =domObjPlan.getInfo(context, DomainObject.SELECT_REVISION);
				DomainObject revisionProductObject;
				// These selects are read on each new revision; the three to[...] id selectables
				// give the ids of the incoming relationships to drop.
				StringList busSelect = new StringList();
				busSelect.addElement(DomainObject.SELECT_ID);
				busSelect.addElement(DomainObject.SELECT_TYPE);
				busSelect.addElement("to["+RELATIONSHIP_PLACE_HOLDER_PRODUCT+"].id");
				busSelect.addElement("to["+RELATIONSHIP_PRODUCT_BRIEF_PRODUCT+"].id");
				busSelect.addElement("to["+RELATIONSHIP_PLACEHOLDER_PRODUCT_FAMILY+"].id");
				try {
					for (int i = 0; i < strArrProductids.length; i++) {
						String strSelectedObject = strArrProductids[i];
						String arrValue[] = strSelectedObject.split("\\|");
						String productId = "";
						String strProductID = arrValue[1];
						DomainObject domprod = DomainObject.newInstance(context,
								strProductID);
						try {
							productId = domprod.reviseObject(context, revision,
									false).getObjectId();
							// Disconnect the brief, placeholder and family relationships of the new revision
							StringList relIds = new StringList();
							revisionProductObject = DomainObject.newInstance(
									context, productId);
							Map revisionProductMap = revisionProductObject
									.getInfo(context, busSelect);
							String briefId = (String) revisionProductMap
									.get("to["+RELATIONSHIP_PRODUCT_BRIEF_PRODUCT+"].id");
							String placeHolderId = (String) revisionProductMap
									.get("to["+RELATIONSHIP_PLACE_HOLDER_PRODUCT+"].id");
							String placeHolderProductFamily = (String) revisionProductMap
									.get("to["+RELATIONSHIP_PLACEHOLDER_PRODUCT_FAMILY+"].id");
							// Only ids that are present are gathered, so a revision carrying none
							// of the three relationships needs no disconnect call.
							if (UIUtil.isNotNullAndNotEmpty(briefId)) {
								relIds.addElement(briefId);
							}
							if (UIUtil.isNotNullAndNotEmpty(placeHolderId)) {
								relIds.addElement(placeHolderId);
							}
							if (UIUtil.isNotNullAndNotEmpty(placeHolderProductFamily)) {
								relIds.addElement(placeHolderProductFamily);
							}
							int iCount = relIds.size();
							if (iCount > 0) {
								DomainRelationship.disconnect(context, (String[]) relIds.toArray(new String[iCount]));
							}
						} catch (Exception ex) {
							// An exception whose message contains "not unique" only records the
							// product's name and moves on; any other error leaves the loop and
							// propagates. Example: if A and C fail this way and B succeeds, the
							// alert receives "A,C", while B is still revised and associated.
							if (ex.getMessage() != null && ex.getMessage().contains("not unique")) {
								// Revision already exists: collect the product name for the alert
								if (sbError.length() > 0)
									sbError.append(",");
								sbError.append(domprod.getInfo(context, DomainConstants.SELECT_NAME));
								continue;
							}
							throw ex;
						}
						 // ----Connect Product Family.----
			               ApparelUtil.associateProductToProductFamily(context, productId, objectId);
					}
					if (sbError.length() > 0) {
						// The collected names fill the single placeholder of the
						// emxApparel.Alert.ProductCarryover message in the user's locale.
						String msg = MessageUtil.getMessage(context, null,	"emxApparel.Alert.ProductCarryover",
								new String[] { sbError.toString() }, null,
								context.getLocale(),
								"emxApparelAcceleratorStringResource");
						exceptionMessage = msg;
					}
				} catch (Exception e) {
					throw e;
				}
				return exceptionMessage;
	    }

}
