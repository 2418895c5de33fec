package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.framework.ui.UICache;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Utility methods for the CFF dimension filters and effectivity expressions of the BOM
 */
public class CFFUtil extends DomainObject
{
    /**
     * Generic Constructor of CFFUtil class.
     */
    public CFFUtil()
    {

    }

    /** 
     * Get the CFF object for the object ID passed
     *
     * @param strId - the object ID
     *
     * @throws Exception 
     */
    public CFFUtil(String strId) throws Exception
    {
    	super(strId);
    }
    
    /**
     * This method returns a String List of the CFF filters that need to be displayed at the BOM.
     *
     * @param context
     * @param objectId -- the object id
     * @return the list of CFF dimensions that need to be displayed
     */
    public static StringList getDimensionFiltersForBOMDisplay(Context context, String objectId)
    {
    	StringList dimensionFilterToDisplay = new StringList();
    	
    	try{
    		StringList alldimensionFilters = getAllDimensionFilters(context, objectId);
	    	for(int i=0;i<alldimensionFilters.size();i++)
	    	{
	    		String dimensionFilter = (String)alldimensionFilters.get(i);
	    		String isDisplay = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.EffectivityType." + dimensionFilter + ".Display");
	    		// Only the exact, lowercase text "true" shows a filter; a missing property hides
	    		// it.
	    		if("true".equals(isDisplay))
	    		{
	    			dimensionFilterToDisplay.addElement(dimensionFilter);
	    		}
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return dimensionFilterToDisplay;
    }

    /**
     * This method returns a String List of all the dimension filters valid for the object
     *
     * @param context
     * @param objectId -- the object id
     * @return the list of CFF dimensions valid for the object type
     */
    public static StringList getAllDimensionFilters(Context context, String objectId)
    {
    	StringList finalDimensionFilterList = new StringList();
    	
    	try{
    		DomainObject doc = DomainObject.newInstance(context,objectId);
    		// The dimension names come from the comma-separated ENO_Effectivity property on the
    		// EBOM relationship.
    		String filterlist = PropertyUtil.getSchemaProperty(context, "relationship", DomainObject.RELATIONSHIP_EBOM, "ENO_Effectivity");
    		StringList dimensionFilterList = FrameworkUtil.split(filterlist, ",");
    		// The filtered list is a copy, so removing entries does not shift the indexes of the
    		// list being looped over.
    		finalDimensionFilterList = new StringList(dimensionFilterList);
	        //we also need to filter the dimensions based on Type validation
	        for(int i=0;i<dimensionFilterList.size();i++){
	        	StringList typeList = new StringList();
	        	boolean isValidForType = false;
	        	String dimensionFilter = (String)dimensionFilterList.get(i);
	        	String validForList = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.EffectivityType." + dimensionFilter + ".ValidFor");
	        	//if nothing is configured, the dimension filter is not valid for the object
	        	if(validForList!=null && !"".equals(validForList.trim()))
	        	{
		        	// This is an exact, case-sensitive match on the untrimmed value.
		        	if("ALL".equals(validForList))
		        	{
		        		isValidForType = true;
		        	}
		        	else
		        	{
		        		StringList types = new StringList();
		        		// Only a "|" after the first character splits the value; anything else is
		        		// taken as one symbolic type name.
		        		if(validForList.indexOf("|")>0)
		        		{
		        			types = FrameworkUtil.split(validForList, "|");
		        		}
		        		else
		        		{
		        			types.add(validForList);
		        		}
		        		for(int k=0;k<types.size();k++){
		        			String strTypeName = PropertyUtil.getSchemaProperty(context,(String)types.get(k));
							typeList.add("type.kindof["+strTypeName+"]");
						}
		        		// All kindof selects are read in one call, and the filter is valid when
		        		// the object is of any one of the listed types.
		        		Map objectInfo = doc.getInfo(context,typeList);
		        		for(int k=0;k<typeList.size();k++){
		        			String isValid = (String)objectInfo.get((String)typeList.get(k));
		        			if("true".equalsIgnoreCase(isValid))
		        			{
		        				isValidForType = true;
		        				break;
		        			}
		        		}
		        	}
	        	}
	        	if(!isValidForType){
	        		finalDimensionFilterList.remove(dimensionFilter);
	        	}
	        }
	        
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return finalDimensionFilterList;
    }
    
    /**
     * This method returns a hash map of CFF filter name vs their available names
     *
     * @param context
     * @param objectId -- the object id
     * @param requestValueMap the request values
     * @param showAllOption whether the ALL option is kept
     * @return the Map containing all the name value pairs
     */
    public static Map getBOMDimensionsAndTheirValues(Context context, String objectId, HashMap requestValueMap, boolean showAllOption)
    {
    	Map resultMap = new HashMap();
    	Map filterValueMap = new HashMap();
    	
    	try{
    		//fetch all the dimension filters for a BOM / MATERIAL
	        StringList dimensionFilterList = getAllDimensionFilters(context, objectId);
	        
	        //this string list contains the details of object that need to be expanded
			StringList objSelects = new StringList(4);
			objSelects.add(DomainObject.SELECT_NAME);
			objSelects.add(DomainObject.SELECT_ID);
			objSelects.add(DomainObject.SELECT_REVISION);
			objSelects.add(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
			
	        //query the complete option list
	        DomainObject.findObjects(context, ApparelDomainConstants.TYPE_DIMENSION_OPTION, "*", "*", "*", "*", "", true, objSelects);
	        StringList availableFilters = new StringList();
	        for(int i=0;i<dimensionFilterList.size();i++)
	    	{
	    		String dimensionFilter = (String)dimensionFilterList.get(i);
	    		// The request key is "CFFEffectivity" plus the dimension name, the same name used
	    		// for the filter commands.
	    		String key = "CFFEffectivity"+dimensionFilter;
	    		if(requestValueMap.containsKey(key))
	    		{
	    			String value = (String)requestValueMap.get(key);
	    			// The text "null", in any case, is treated like a missing value.
	    			if(null!=value && !"null".equalsIgnoreCase(value))
					{
	    				// Without the ALL option both BASE and ALL are passed on as ""; with it,
	    				// only BASE is. The dimension is listed as available either way, even with
	    				// an empty value.
	    				if(!showAllOption)
	    				{
			    			if("BASE".equals(value) || "ALL".equals(value))
							{
								value = "";
							}
		    			}else{
	    				//in case we need to display the ALL option
		    				if("BASE".equals(value))
							{
		    					value = "";
							}
		    			}
		    			availableFilters.add(dimensionFilter);
		    			filterValueMap.put(key,value);
					}
	    			
	    		}
	    	}
	    	//from the master list, we only want to return those that are available from the request values
	    	resultMap.put("filterValueMap", filterValueMap);
	    	resultMap.put("availableFilterList", availableFilters);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return resultMap;
    }
    
    /**
     * This method calls the FAOProgram specified in the command settings for each filter
     *
     * @param context
     * @param objectId -- the object id
     * @return the list of maps returned by the programs responsible for the filter creation
     */
    public MapList getBOMDisplayFilterSpecificData(Context context, String objectId)
    {
    	MapList finalArray = new MapList();
    	context.getSession().getLanguage();
    	
    	try{
    		//fetch the name of all the BOM filters that need to be displayed
	        StringList dimensionFilterList = getDimensionFiltersForBOMDisplay(context, objectId);
	        
	        //get the title and fao properties for the filters
	        StringList filterList = new StringList();

	        //for each filter get the title and the program details to be called
	        for(int i=0;i<dimensionFilterList.size();i++)
	        {
	        	String dimensionFilter = (String)dimensionFilterList.get(i);
	        	String commandName = "CFFEffectivity"+dimensionFilter;
	        	filterList.add(commandName);
	        }
	        
	        for(int i=0;i<filterList.size();i++)
	        {
		        String filterName = (String)filterList.get(i);
		        // Each displayed filter needs a command named "CFFEffectivity" plus the dimension.
		        // A filter without FAOProgram or FAOFunction is left out of the result.
		        Map settings = (Map)UICache.getCommand(context,filterName).get("settings");
		        String programName = (String) settings.get("FAOProgram");
		        String functionName = (String) settings.get("FAOFunction");
		        String title = (String) settings.get("FAOTitle"); 
		        
		        if(programName !=null && programName.length() > 0 && functionName!=null)
		        {
		        	//create a generic map and call the compiled method in the JPO
		        	Map programMap = new HashMap();
				    programMap.put("objectId",objectId);
				    
				    // The program must return a Map, which is handed back with FilterTitle and
				    // FilterName added.
				    Map responseMap = (Map)JPO.invoke(context, programName,null,functionName,JPO.packArgs(programMap),Object.class);
				    
				    //also add the name and the filter Name to the map
				    title = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), title);
					responseMap.put("FilterTitle", title);
					responseMap.put("FilterName", filterName);
				    finalArray.add(responseMap);
		        }
	        }
	        
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return finalArray;
    }
    
    /**
     * This method is used to invoke the FAOProgram that returns the generated variant list
     *
     * @param context
     * @param objectId -- the object id
     * @return the hash map containing the various variants
     * @throws Exception
     */
	public Map getProductBOMVariantList(Context context, String objectId) throws Exception {

		Map variantResponse = null;
		try {
			Map programMap = new HashMap();
			programMap.put("objectId", objectId);
			// Null is returned when the program call fails.
			variantResponse = (Map)JPO.invoke(context, "FAOBOMDimension", null,
					"getProductBOMVariantList", JPO.packArgs(programMap),
					Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return variantResponse;
	}

	
	/**
     * This method returns a hash map of expression built from CFF dimension filters at the BOM
     *
     * @param context
     * @param strDimensionList available from the Product / Size Scale
     * @param requestValuesMap the request values
     * @param strContextObjectId -- the context object id
     * @param bisOrOperatorValue whether the dimension expressions are combined with OR instead of AND
     * @return the Map containing all the expression and elements used
     * @throws Exception
     */
    public static Map buildExpression(Context context, String strDimensionList,Map requestValuesMap, String strContextObjectId,boolean bisOrOperatorValue) throws FrameworkException, Exception
	 {
    	Map resultMap = new HashMap();
    	DomainObject contextObj = DomainObject.newInstance(context,strContextObjectId);
		StringBuffer sbExpr = new StringBuffer(100);
		String sCFFEffectivityFieldValue = null;
		StringBuffer sbExpressionList = new StringBuffer(100);
		StringList slAllValueIdList = new StringList();
		// Dimension names are ";"-separated, and each value is read from the request under
		// "CFFEffectivity" plus the name.
		StringList slDimensionList = FrameworkUtil.split(strDimensionList,";");

		//Create the list of all the values for all the filters. This is a way to limit the quantity of
		//requests made to the db for each object
		for(int i=0;i < slDimensionList.size(); i++)
		{
			String dimensionName = (String)slDimensionList.get(i);
			sCFFEffectivityFieldValue = (String)requestValuesMap.get("CFFEffectivity"+dimensionName);
			
			// ALL and empty values carry no object ids, so they are kept out of the id list. The
			// second loop still admits ALL so that constructCFFExpression can build the
			// applicable-to-all expression.
			if(sCFFEffectivityFieldValue != null && !sCFFEffectivityFieldValue.equals("null") &&
				isNOTEmptyAndALL(sCFFEffectivityFieldValue))
			{
				slAllValueIdList.addAll(FrameworkUtil.split(sCFFEffectivityFieldValue,","));
			}
		}

		StringList objSelects = new StringList(2);
		objSelects.addElement(DomainObject.SELECT_ID);
		objSelects.addElement(DomainObject.SELECT_ATTRIBUTE_SEQUENCE_ORDER);

		String sOperator = null;
		// The operator joins the expressions of different dimensions, not the values within one
		// dimension.
		if(bisOrOperatorValue)
		{
			sOperator = "OR";
		}
		else
		{
			sOperator = "AND";
		}

		// All value ids of all dimensions are read in one getInfo call, and that one result is
		// searched per dimension in constructCFFExpression.
		String[] allIds = (String [])slAllValueIdList.toArray(new String[0]);
		MapList dimensionInfoList = DomainObject.getInfo(context,allIds,objSelects);
		
		//for each dimension we also need its holder details
		StringList holderSelects = new StringList(2);
		holderSelects.addElement(DomainObject.SELECT_ID);
		holderSelects.addElement(DomainObject.SELECT_NAME);
		
		//Get Dimension Holder Ids
		MapList dimensionHolderList = contextObj.getRelatedObjects(context,
																ApparelDomainConstants.RELATIONSHIP_DIMENSION_HOLDER,
																"*",
																holderSelects,
																null,
																false,
																true,
																(short) 1,
																null,
																null,
																0);
		
		for(int i=0;i < slDimensionList.size(); i++)
		{
			String dimensionName = (String)slDimensionList.get(i);
			sCFFEffectivityFieldValue = (String)requestValuesMap.get("CFFEffectivity"+dimensionName);
			
			// Unlike the first loop, ALL passes here; only null, "null" and empty are skipped.
			if(sCFFEffectivityFieldValue != null && !sCFFEffectivityFieldValue.equals("null") &&
					!"".equals(sCFFEffectivityFieldValue))
			{
				String finalExpression = constructCFFExpression(context,dimensionInfoList,dimensionHolderList,dimensionName,sCFFEffectivityFieldValue);
				if(!"".equals(finalExpression))
				{
					// Every element is prefixed with its operator, so the joined text starts with
					// one operator, which is stripped once afterwards. Elements "a" and "b" with
					// AND give " AND a AND b", then "a AND b". Neither "AND" nor "OR" holds a
					// regex metacharacter.
					sbExpressionList.append(" ");
					sbExpressionList.append(sOperator);
					sbExpressionList.append(" ");
					sbExpressionList.append(finalExpression);
				}
			}
		}
		//drop the leading operator
		sbExpr.append(sbExpressionList.toString().replaceFirst(sOperator, "").trim());
		resultMap.put("DimensionElementInfo",allIds);
		resultMap.put("Expression",sbExpr);
		
		return resultMap;
    }

	
	/**
     * This method constructs the expression for the dimension name and value
     *
     * @param context
     * @param objectInfo
     * @param relatedDimensionHolders containnig the details of the dimension holder
     * @param dimensionName for which the expression is to be built
     * @param dimensionValueId For the corresponding dimension
     * @return the individual expression for the filter / dimension
     * @throws Exception
     */
	private static String constructCFFExpression(Context context,MapList objectInfo, MapList relatedDimensionHolders, String dimensionName, String dimensionValueId ) throws Exception
	{
		String expressionBuilt = "";
		String dimensionHolderId = null;
		// The holder is matched by its name against the dimension name, and the first match wins.
		for(int i=0;i < relatedDimensionHolders.size(); i++)
		{
			 Map relatedDimensionHolder = (Map)relatedDimensionHolders.get(i);
			 String key = (String)relatedDimensionHolder.get(DomainObject.SELECT_NAME);
			 //Find the dimension holder of the dimension and get its Id
			 if(dimensionName.equals(key))
			  {
				dimensionHolderId = (String)relatedDimensionHolder.get(DomainObject.SELECT_ID);
				break;
			 }
		 }
		// ALL and empty values go to the else branch. ALL yields the applicable-to-all expression
		// only when a holder named after the dimension exists; an empty value yields "".
		if(dimensionValueId != null && 
		   isNOTEmptyAndALL(dimensionValueId))
		{
			//the effectivity framework formats the expression from the sequence orders
			StringList expressionIdList = FrameworkUtil.split(dimensionValueId,",");
			StringBuffer expressionId = new StringBuffer(10); 
			int idListSize = expressionIdList.size();
			
			for(int i=0;i<idListSize;i++)
			{
				String elementId = (String)expressionIdList.get(i);
				String dimensionSeqOrder = null;
				
				for(int j=0; j<objectInfo.size();j++)
				{
					Map infoMap = (Map)objectInfo.get(j);
					String sId = (String)infoMap.get(DomainObject.SELECT_ID);
					if(sId.equals(elementId))
					{
						dimensionSeqOrder = (String)infoMap.get(DomainObject.SELECT_ATTRIBUTE_SEQUENCE_ORDER);
						break;
					}
				}

				// Sequence orders keep the order of the ids in the request value and are
				// comma-separated. Ids with orders 3, 1 and 7 give "3,1,7" and, with holder id H,
				// the applicability "H|3,1,7".
				expressionId.append(dimensionSeqOrder);
				if(i != idListSize-1)
				{
					expressionId.append(",");
				}
			}
			
			StringBuffer applicability = new StringBuffer(50);
			applicability.append(dimensionHolderId);
			applicability.append("|");
			applicability.append(expressionId.toString());
			
			EffectivityFramework effe = new EffectivityFramework();
			Map appMap = effe.formatExpression(context,dimensionName,applicability.toString(),0);
			expressionBuilt = (String)appMap.get("actualValue");
			String displayval = (String)appMap.get("displayValue");
		}
		else
		{
			if("ALL".equals(dimensionValueId))
			{
				if(dimensionHolderId != null)
				{
					expressionBuilt = buildExpressionApplicableToAll(context,dimensionName,dimensionHolderId);
				}
			}
		}
		return expressionBuilt;
	}


	/**
     * Builds the expression applicable to all values of the dimension, replacing a
     * single-value range end with the infinity symbol
     *
     * @param context
     * @param dimensionName the dimension
     * @param dimensionHolderId the dimension holder id
     * @return the actual expression
     * @throws Exception / MatrixException
     */
	public static String buildExpressionApplicableToAll(Context context, String dimensionName,String dimensionHolderId)throws Exception,MatrixException
	{
		int applicableUnitCount = 0;
		StringBuffer expression = null;
		EffectivityFramework effectivityFramework = new EffectivityFramework();
		expression = new StringBuffer(50);
		
		expression.append(dimensionHolderId);
		expression.append("|");
		// The seed range "1-1" is what the single-value check below looks for, so that the
		// formatted result can be rewritten into an open-ended range.
		expression.append("1-1");

		Map applicabilityMap = effectivityFramework.formatExpression(context, dimensionName,expression.toString(),applicableUnitCount);
		String displayValue = (String)applicabilityMap.get("displayValue");
		String actualValue  = (String)applicabilityMap.get("actualValue");
		//Get display expression for Infinity Symbol
		String applicableToAllExpression = actualValue;
		String sInfinitySymbolDisplay = effectivityFramework.getInfinitySymbolDisplay(context);
		
		//Function call to set Display Separators for given dimension
		effectivityFramework.setDisplaySeparators(context, dimensionName);

		//Get Range separator display.
		String sRangeSeparatorDisplay = effectivityFramework.RANGE_SEPARATOR_DISPLAY;
		String strTempStartRangeValue;
		String strTempEndRangeValue;
		String st;
		String st1;

		// Without both brackets in the display value, the formatted actual value is returned
		// unchanged.
		if(displayValue.contains("[") && displayValue.contains("]"))
		{
			//Get substring containing the range
			String sRangeString = displayValue.substring(displayValue.indexOf("["),displayValue.indexOf("]")+1);

			if(sRangeString != null && sRangeString.contains(sRangeSeparatorDisplay))
			{
				int iStartBracketPos = sRangeString.indexOf("[");
				int iEndBracketPos = sRangeString.indexOf("]");
				int iSeparatorPos = sRangeString.indexOf(sRangeSeparatorDisplay);

				strTempStartRangeValue = null;
				strTempEndRangeValue = null;
				String strRangeStart=null;

				if(iStartBracketPos != -1)
				{
					strTempStartRangeValue = sRangeString.substring(iStartBracketPos+1,iSeparatorPos);
				}

				if(iEndBracketPos != -1)
				{
					strTempEndRangeValue = sRangeString.substring(iSeparatorPos+1,iEndBracketPos);
				}

				String strReplaceRange = null;
				String strReplaceWith = null;
				//Get rangeString displayed in transaction
				int iPos = displayValue.indexOf("[");
				// Only the first character of the separator is looked up, and the start and end
				// substrings step over just one character. These offsets therefore hold for a
				// one-character range separator.
				int iOffset = sRangeString.indexOf(sRangeSeparatorDisplay.charAt(0));

				// With a "-" display separator and a display value "Products[1-1]", iPos is 8 and
				// iOffset is 2, so this takes characters 11 to 12, "1]". That is the end value
				// with its closing bracket, which is then replaced by the infinity symbol and "]".
				strRangeStart = displayValue.substring(iPos + iOffset +1, displayValue.indexOf("]") + 1);
				// Only a range whose start and end are equal, as produced from the "1-1" seed, is
				// rewritten; any other range is returned as formatted.
				if(strTempStartRangeValue.equalsIgnoreCase(strTempEndRangeValue))
				{
					strReplaceRange = strRangeStart;
					strReplaceWith = sInfinitySymbolDisplay + "]";
					
					//Replace Range string with Infinity Symbol in display expression
					strReplaceRange = displayValue.replace(strReplaceRange,strReplaceWith);

					//Replace Range string with Infinity Symbol in actual expression
					st = "-";
					st1 = "]";

					//Get range string present in actual expression
					int iActualExpPos = actualValue.indexOf(st);
					int iActualExpBrktPos = actualValue.indexOf(st1);

					// Takes the text after the first "-" up to and including the first "]" of the
					// actual expression. Replacing it with "^]" turns a single-value range such as
					// "[1-1]" into "[1-^]".
					strRangeStart = actualValue.substring(iActualExpPos + 1, iActualExpBrktPos +1);
					strReplaceRange = actualValue;

					st = "^";
					strReplaceWith = st + st1;

					//Replace Range string with Infinity Symbol in  actual expression
					strReplaceRange = strReplaceRange.replace(strRangeStart, strReplaceWith);

					//Return modified actual expression 
					applicableToAllExpression = strReplaceRange;
				}
				
			}
		}
		return applicableToAllExpression;
	}
	
	
	/**
     * THis method checks if the given filter value is not empty value and is different from ALL
     *
     * @param filterValue the input filter that needs to validated
     * @return a boolean indicating whether the filter is neither empty nor ALL
     */
	private static boolean isNOTEmptyAndALL(String filterValue)
	{
		boolean isNOTEmptyAndALL = false;
		if(!"ALL".equals(filterValue) && !"".equals(filterValue))
		{
			isNOTEmptyAndALL = true;
		}
		return isNOTEmptyAndALL;
	}
	
	
	
	/**
     * Returns the sizes related to the size scale or model, sorted by their sort order
     *
     * @param context
     * @param contextSizeScaleOrModelId the size scale or model id
     * @return the sorted size list
     * @throws Exception
     */
	public static MapList getSizeColumns(Context context, String contextSizeScaleOrModelId) throws Exception
	{
        MapList sizeScaleList = null;
        try {

            DomainObject sizeScaleObject = new DomainObject(contextSizeScaleOrModelId);
			
			StringList slObjectSelectStmts = new StringList(3);
			slObjectSelectStmts.add(DomainObject.SELECT_ID);
			slObjectSelectStmts.add(DomainObject.SELECT_NAME);
			slObjectSelectStmts.add(ApparelDomainConstants.SELECT_SORT_ORDER);

            // The expansion goes two levels through Product Sizes and Defined Sizes. The last type
            // pattern keeps only Size objects in the result, so a size scale is passed through but
            // not returned.
            sizeScaleList = sizeScaleObject.getRelatedObjects (context,
                                                               // relationship pattern
                                                               ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES + "," + ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES,
                                                               // object pattern
                                                               ApparelDomainConstants.TYPE_SIZE_SCALE + "," + ApparelDomainConstants.TYPE_SIZE,
                                                               // to direction
                                                               false,
                                                               // from direction
                                                               true,
                                                               // recursion level
                                                               2,
                                                               // object selects
                                                               slObjectSelectStmts,
                                                               // relationship selects
                                                               null,
                                                               // object where clause
                                                               "",
                                                               // relationship where clause
                                                               "",
                                                               0,
                                                               null,
                                                               ApparelDomainConstants.TYPE_SIZE,
                                                               null);

			// Sort order is compared as a real number, so 9 sorts before 10 and an order such as
			// 2.5 falls between 2 and 3.
			sizeScaleList.addSortKey(ApparelDomainConstants.SELECT_SORT_ORDER, "ascending", "real");
			sizeScaleList.sort();
			
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sizeScaleList;
    }
	
	/**
     * Returns the size columns of the object holding the component list of the material relationship
     *
     * @param context
     * @param matRelId the material relationship id
     * @return the sorted size list
     * @throws Exception
     */
	public static MapList getSizeColumnFromSelectedMaterialRel(Context context, String matRelId) throws Exception 
	{
		StringList slRelSelects = new StringList();
		
		// From the from object of the material relationship, this follows its incoming Component
		// List relationship back to the object holding the list. That object's id is used as the
		// size scale or model id.
		slRelSelects.add("from.to[" + ApparelDomainConstants.RELATIONSHIP_COMPONENT_LIST + "].from.id");
		
		// Exactly one relationship id is passed, so the single result is taken.
		Map mpMatRel = (Map) DomainRelationship.getInfo(context, new String[]{matRelId}, slRelSelects).get(0);
		
		String sizeScaleId = (String) mpMatRel.get("from.to[" + ApparelDomainConstants.RELATIONSHIP_COMPONENT_LIST + "].from.id");
		
		return getSizeColumns(context, sizeScaleId);
	}
	
	
	/**
     * This method builds the various expression elements for each of the dimenion filters
     *
     * @param context
     * @param dimensionList available from the Product / Size Scale
     * @param requestMap the request values
     * @param objectId -- the object id
     * @param fromBOM "TRUE" to use relIdforCopyBOM instead of objectId
     * @param relIdforCopyBOM the object id used when fromBOM is "TRUE"
     * @return the Map containing all the expression and elements used
     * @throws Exception
     */
	public static Map getExpressionInfo(Context context, String dimensionList,HashMap requestMap, String objectId, String fromBOM, String relIdforCopyBOM) throws Exception
	{
		Map resultMap = new HashMap();
		DomainObject domainObject = null;
		// Only the exact text "TRUE" switches to relIdforCopyBOM.
		if("TRUE".equals(fromBOM))
		{
			domainObject = DomainObject.newInstance(context,relIdforCopyBOM);
		}
		else
		{
			domainObject = DomainObject.newInstance(context,objectId);
		}
		
		String fieldValue = null;
		StringList allValueIdList = new StringList();
		
		StringList dimensionsList = FrameworkUtil.split(dimensionList,";");
		for(int i=0;i < dimensionsList.size(); i++)
		{
			String dimensionName = (String)dimensionsList.get(i);
			fieldValue = (String)requestMap.get("CFFEffectivity"+dimensionName);
			
			if(fieldValue != null && !fieldValue.equals("null") &&
				isNOTEmptyAndALL(fieldValue))
			{
				allValueIdList.addAll(FrameworkUtil.split(fieldValue,","));
			}
		}

		StringList objSelects = new StringList(2);
		objSelects.addElement(DomainObject.SELECT_ID);
		objSelects.addElement(DomainObject.SELECT_ATTRIBUTE_SEQUENCE_ORDER);

		String[] allIds = (String [])allValueIdList.toArray(new String[0]);
		MapList dimensionInfoList = DomainObject.getInfo(context,allIds,objSelects);
		
		//for each dimension we also need its holder details
		StringList objectSelectStmts = new StringList(2);
		objectSelectStmts.addElement(DomainObject.SELECT_ID);
		objectSelectStmts.addElement(DomainObject.SELECT_NAME);
		
		//Get Dimension Holder Ids
		MapList dimensionHolderList = domainObject.getRelatedObjects(context,
																ApparelDomainConstants.RELATIONSHIP_DIMENSION_HOLDER,
																"*",
																objectSelectStmts,
																null,
																false,
																true,
																(short) 1,
																null,
																null,
																0);
		// Unlike buildExpression, the elements are returned unjoined, trimmed and with empty ones
		// dropped. buildAddExpression, buildRemoveExpression or buildFilterExpression combine
		// them.
		StringList expressionElements = new StringList(dimensionsList.size());
		for(int i=0;i < dimensionsList.size(); i++)
		{
			String dimensionName = (String)dimensionsList.get(i);
			fieldValue = (String)requestMap.get("CFFEffectivity"+dimensionName);

			if(fieldValue != null && 
					!fieldValue.equals("null") &&
					!"".equals(fieldValue))
			{
				String appMap = constructCFFExpression(context,dimensionInfoList,dimensionHolderList,dimensionName,fieldValue).trim();
				if(!"".equals(appMap))
				{
					expressionElements.addElement(appMap);
				}
			}
		}

		resultMap.put("DimensionElementInfo",allIds);
		resultMap.put("ExpressionElements",expressionElements);
		// The holder list is kept for the Products lookups in buildExprApplicableToAll,
		// buildProductDimensionExpression and buildFilterExpression.
		resultMap.put("DimensionHolderInfo",dimensionHolderList);
		return resultMap;
	}
	
	/**
     * This method builds the AND expression based on the elements from various dimensions
     *
     * @param dimensionElements list containing the details of dimension filters
     * @return an AND expression
     */
	public static String buildAddExpression(StringList dimensionElements)
	{
		StringBuffer sbAddExpr = new StringBuffer(100);
		String expression = null;

		// Elements "a" and "b" give "a AND b"; an empty list gives "".
		for(int i=0; i<dimensionElements.size(); i++)
		{
			expression = (String)dimensionElements.get(i);
			if(i != 0)
			{
				sbAddExpr.append(" ");
				sbAddExpr.append("AND");
				sbAddExpr.append(" ");
			}
			sbAddExpr.append(expression);
		}
		return sbAddExpr.toString();
	}

	/**
     * This method builds the NOT expression based on the elements from various dimensions
     *
     * @param dimensionElements list containing the details of dimension filters
     * @return a NOT expression
     */
	public static String buildRemoveExpression(StringList dimensionElements)
	{
		StringBuffer sbAddExpr = new StringBuffer(100);
		String expression = null;
		// Every element is negated, so "a" and "b" give "NOT a AND NOT b"; an empty list gives "".
		for(int i=0; i<dimensionElements.size(); i++)
		{
			expression = (String)dimensionElements.get(i);
			if(i != 0)
			{
				sbAddExpr.append(" ");
				sbAddExpr.append("AND");
				sbAddExpr.append(" ");
				}
				sbAddExpr.append("NOT");
				sbAddExpr.append(" ");
				sbAddExpr.append(expression);
		}
	return sbAddExpr.toString();
	}
	
	/**
     * This method retrieves the "All" expression for the Products dimension
     *
     * @param context
     * @param expressionMap containing the details of all the dim holders
     * @return a all applicable expression for the Products dimension
     * @throws Exception / MatrixException
     */
	public static String buildExprApplicableToAll(Context context, Map expressionMap)throws Exception,MatrixException
	{
		String dimensionHolderId = null;
		String dimensionName = "Products";
		// The map must come from getExpressionInfo, which stores the holder list under
		// DimensionHolderInfo.
		MapList dimensionHolderList = (MapList)expressionMap.get("DimensionHolderInfo");

		for(int i=0;i<dimensionHolderList.size();i++)
		{
			 Map dimensionHolder = (Map)dimensionHolderList.get(i);
			 String key = (String)dimensionHolder.get(DomainObject.SELECT_NAME);
			 if(dimensionName.equals(key))
			  {
				dimensionHolderId = (String)dimensionHolder.get(DomainObject.SELECT_ID);
				break;
			 }
		 }
		String sExpr = buildExpressionApplicableToAll(context,dimensionName,dimensionHolderId);
		return sExpr;
	}

	/**
     * This method concatenates the context expression with the added expression
     *
     * @param addExpr
     * @param strContext
     * @return a final expression
     */
	public static String concatenateExpressions(String addExpr,String strContext) 
	{
		StringBuffer sbResultantExpr = new StringBuffer(500);
		// addExpr must not be null. "ctx" with "x OR y" gives "(ctx AND (x OR y))", and an empty
		// addExpr gives "(ctx)".
		sbResultantExpr.append("(");
		sbResultantExpr.append(strContext);

		//if addexpr does contain anything, then append it with AND
		//else just return the context alone
		if(!"".equals(addExpr.trim()))
		{
			sbResultantExpr.append(" ");
			sbResultantExpr.append("AND");
			sbResultantExpr.append(" ");
			sbResultantExpr.append("(");
			sbResultantExpr.append(addExpr);
			sbResultantExpr.append(")");
		}
		sbResultantExpr.append(")");
		return sbResultantExpr.toString();
	}

	/**
     * Builds the Products dimension expression for the sequence order of the object
     *
     * @param context
     * @param objectId the object id
     * @param expressionMap containing the details of all the dim holders
     * @return the actual expression
     * @throws Exception
     */
	public static String buildProductDimensionExpression(Context context, String objectId, Map expressionMap) throws Exception
	{
		String dimensionHolderId = null;
		String dimensionName = "Products";
		MapList dimensionHolderList = (MapList)expressionMap.get("DimensionHolderInfo");

		for(int i=0;i<dimensionHolderList.size();i++)
		{
			 Map dimensionHolder = (Map)dimensionHolderList.get(i);
			 String key = (String)dimensionHolder.get(DomainObject.SELECT_NAME);
			 if(dimensionName.equals(key))
			  {
				dimensionHolderId = (String)dimensionHolder.get(DomainObject.SELECT_ID);
				break;
			 }
		 }

		StringBuffer expression = null;
		StringList lsStylOption = new StringList(2);
		lsStylOption.addElement(DomainObject.SELECT_ID);
		lsStylOption.addElement(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
		String seqno = null;

		DomainObject domObjModel = DomainObject.newInstance(context, objectId);
		Map modelInfoMap = domObjModel.getInfo(context,lsStylOption);
		seqno = (String)modelInfoMap.get(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);

		expression = new StringBuffer(50);
		// The applicability is the Products holder id, "|" and the object's sequence order, which
		// formatExpression turns into the actual expression.
		expression.append(dimensionHolderId);
		expression.append("|");
		expression.append(seqno);
		//format the expression through the effectivity framework
		EffectivityFramework effeForAll = new EffectivityFramework();
		Map applicabilityMapForAll = effeForAll.formatExpression(context, dimensionName, expression.toString(),0);
		String addApplicableContextActual = (String)applicabilityMapForAll.get("actualValue");
		return addApplicableContextActual;
	}

	/**
     * This method builds the expression that is used to filter the schedule data
     *
     * @param context
     * @param objectId -- the object id
     * @param expressionMap map containing the details of the various expressions that are built
     * @param relForCopyBOM "TRUE" if the expression of relIdforCopyBOM is added with OR
     * @param relIdforCopyBOM the object whose expression is added when relForCopyBOM is "TRUE"
     * @return a final expression
     */
	public static String buildFilterExpression(Context context, String objectId, Map expressionMap, String relForCopyBOM, String relIdforCopyBOM) throws Exception
	{
		StringList addressionList = (StringList)expressionMap.get("ExpressionElements");

		StringBuffer sbAddExpr = new StringBuffer(200);
		int length = addressionList.size();
		// Dimension elements are joined with OR here, not AND as in buildAddExpression, so "a" and
		// "b" give "a OR b".
		for(int i=0; i < addressionList.size(); i++)
		{
			sbAddExpr.append((String)addressionList.get(i));
			if(i != length-1)
			{
				sbAddExpr.append(" ");
				sbAddExpr.append("OR");
				sbAddExpr.append(" ");
			}
		}

		String dimensionHolderId = null;
		String dimensionName = "Products";
		MapList dimensionHolderList = (MapList)expressionMap.get("DimensionHolderInfo");

		for(int i=0;i<dimensionHolderList.size();i++)
		{
			 Map dimensionHolder = (Map)dimensionHolderList.get(i);
			 String key = (String)dimensionHolder.get(DomainObject.SELECT_NAME);
			 if(dimensionName.equals(key))
			  {
				dimensionHolderId = (String)dimensionHolder.get(DomainObject.SELECT_ID);
				break;
			 }
		 }

		StringBuffer expression = null;
		StringList lsStylOption = new StringList(2);
		lsStylOption.addElement(DomainObject.SELECT_ID);
		lsStylOption.addElement(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
		String modelSeqno = null;

		DomainObject domObjModel = DomainObject.newInstance(context, objectId);
		Map modelInfoMap = domObjModel.getInfo(context,lsStylOption);
		modelSeqno = (String)modelInfoMap.get(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);

		expression = new StringBuffer(50);
		expression.append(dimensionHolderId);
		expression.append("|");
		expression.append(modelSeqno);
		//format the expression through the effectivity framework
		EffectivityFramework effeForAll = new EffectivityFramework();
		Map applicabilityMapForAll = effeForAll.formatExpression(context, dimensionName, expression.toString(),0);
		String addApplicableContextActual = (String)applicabilityMapForAll.get("actualValue");
		String addApplicableContextDisplay = (String)applicabilityMapForAll.get("displayValue");

		String relSizeExpressionActual = "";

		// For a copied BOM, the Products expression of relIdforCopyBOM is built from the same
		// holder and ORed with the context one.
		if("TRUE".equals(relForCopyBOM))
		{
			DomainObject relatedSizeScale = DomainObject.newInstance(context, relIdforCopyBOM);
			Map map = relatedSizeScale.getInfo(context,lsStylOption);
			String strSizeSeq = (String)map.get(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
			StringBuffer expressionForRelSize = new StringBuffer(50);
			expressionForRelSize.append(dimensionHolderId);
			expressionForRelSize.append("|");
			expressionForRelSize.append(strSizeSeq);
			EffectivityFramework effeForRelSize = new EffectivityFramework();
			Map applicabilityMapForRelSize = effeForRelSize.formatExpression(context,
					dimensionName, expressionForRelSize.toString(),0);
			relSizeExpressionActual = (String)applicabilityMapForRelSize.get("actualValue");
		}
		
		StringBuffer sbStylOption = new StringBuffer(300);
		if("TRUE".equals(relForCopyBOM))
		{
			sbStylOption.append("(");
			sbStylOption.append(addApplicableContextActual);
			sbStylOption.append(" ");
			sbStylOption.append("OR");
			sbStylOption.append(" ");
			sbStylOption.append(relSizeExpressionActual);
			sbStylOption.append(")");
		}
		else
		{
			sbStylOption.append(addApplicableContextActual);
		}

		//if addexpr does contain anything, then append it with AND
		//else just return the context alone.
		String sCompleteExpressionValue = "";

		StringBuffer sbResultantExpr = new StringBuffer(300);
        sbResultantExpr.append(sbStylOption.toString());
		// A copied BOM gives "(P1 OR P2) AND (a OR b)", any other case "P1 AND (a OR b)". With no
		// elements, only the Products part is returned.
		if(!"".equals(sbAddExpr.toString().trim()))
		{
			sbResultantExpr.append(" ");
			sbResultantExpr.append("AND");
			sbResultantExpr.append(" ");
			sbResultantExpr.append("(");
			sbResultantExpr.append(sbAddExpr.toString());
			sbResultantExpr.append(")");
		}

		return sbResultantExpr.toString();
	}
	
	/**
     * This method returns the base size defined for a target size scale
     *
     * @param context
     * @param objectId -- the target size scale id
     * @return the base size of the object
     */
	public static String getBaseSize(Context context, String objectId)throws Exception
	{
		String baseSizeExpression = "";
		DomainObject targetSizeScale = DomainObject.newInstance(context, objectId);
		// The base size is returned as stored on the target size scale.
		baseSizeExpression = targetSizeScale.getInfo(context, ApparelDomainConstants.SELECT_BASE_SIZE);
		return baseSizeExpression;
	}
}
