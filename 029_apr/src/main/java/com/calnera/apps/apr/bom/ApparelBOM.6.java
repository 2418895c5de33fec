package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.CollectionsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONObject;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.StringList;

public class ApparelBOM {

    /**
     * Builds the type-ahead entry for one object as a map with "actualValue" and "displayValue".
     * The object's data comes from dataMap when it holds objectId; otherwise it is read from the
     * database. A type that no branch handles leaves both values as empty strings.
     */
    private Map formTypeAheadMap(Context context, Map dataMap, String objectId) throws Exception {
        // the article number settings are read once from the resource bundle and then kept in the cache
        String strDisplayArticleNumber = CacheUtil.getCacheString(context, "ApparelBOM_displayArticleNumber");
        String finishAtricleDelim = CacheUtil.getCacheString(context, "ApparelBOM_finishAtricleDelim");
        // A null cache entry marks the first call. The placeholder is stored so that the next
        // block reads the real settings right away, in this same call.
        if (null == strDisplayArticleNumber) {
            strDisplayArticleNumber = "notYetRead";
            CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", strDisplayArticleNumber);
            finishAtricleDelim = "";
            CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishAtricleDelim);
        }
        // This runs whenever the placeholder is still cached. After that, later calls use the
        // cached property values and skip the resource bundle.
        if (null != strDisplayArticleNumber && "notYetRead".equals(strDisplayArticleNumber)) {
            strDisplayArticleNumber = EnoviaResourceBundle.getProperty(context, "emxApparel.Common.DisplayArticleNumber");
            CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", strDisplayArticleNumber);
            finishAtricleDelim = EnoviaResourceBundle.getProperty(context, "emxApparel.Common.FinishAndArticleNoDelimiter");
            CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishAtricleDelim);
        }
        Map apparelTypeAheadMap = new HashMap();
        String actualValue = "";
        String displayValue = "";
        // In this branch the RGB values are used as stored, with no defaults. The database branch
        // below routes them through getColorSwatch instead.
        if (dataMap.containsKey(objectId)) {
            Map infoMap = (Map) dataMap.get(objectId);
            String type = (String) infoMap.get("type");
            String colorSwatchOrImage = (String) infoMap.get(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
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
                // Print, Wash and Customer Choice have no swatch of their own and are always shown
                // as white.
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
                // The article number is appended only when the setting is exactly "true". Without
                // a configured delimiter this branch falls back to "::", so "Matte" and "A1" give
                // "Matte::A1".
                if ("true".equals(strDisplayArticleNumber) && !"".equals(articleNumber)) {
                    if (!"".equals(finishAtricleDelim)) {
                        displayValue = trimFinish + finishAtricleDelim + articleNumber;
                    } else {
                        displayValue = trimFinish + "::" + articleNumber;
                    }
                } else {
                    displayValue = trimFinish;
                }
                // Trim finish entries carry a fourth field naming the swatch mode. A value other
                // than these two leaves actualValue empty.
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
                    // "invalid" stands where the RGB triple would go, because an image has no
                    // colour values.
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

                // Unlike the cached-data branch, this one has no "::" fallback. An empty delimiter
                // gives "MatteA1".
                if (!"".equals(articleNumber)) {

                    strDisplay.append(finishAtricleDelim);
                    strDisplay.append(articleNumber);
                }
                // Double quotes in the display text become &quot; so the text can sit inside a
                // quoted attribute.
                displayValue = FrameworkUtil.findAndReplace(strDisplay.toString(), "\"", "&quot;");

                if ("Use Color Swatch".equals(colorSwatchOrImage)) {
                    String marketingName = (String) infoMap.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
                    
                    // getColorSwatch fills in missing channels and returns "invalid" for pure
                    // white.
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
                // An assignment named "NA" or "-" gets an "invalid" key. Any other assignment uses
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

    public JSONObject getTypePolicyForMaterial(Context context, HttpServletRequest request) throws Exception {
        JSONObject result = new JSONObject();
        String type = request.getParameter("type");
        String objId = request.getParameter("objectId");
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.open(context);
        // The type name is passed as an MQL parameter and is not spliced into the command text.
        mqlCommand.executeCommand(context, "print type $1 select $2 dump",
                new String[] { type, "derived" });
        String output = mqlCommand.getResult().trim();
        mqlCommand.close(context);
        String allowedMaterialTypes = EnoviaResourceBundle.getProperty(context, "emxApparel.SubComponent.ValidTypes");
        boolean isSubComponentsEnabled = false;

        // The symbolic alias of the requested type is compared against the pipe-separated list of
        // types that allow sub components.
        if (ApparelUtil.split(allowedMaterialTypes,"|").contains(FrameworkUtil.getAliasForAdmin(context, "type", type, true))) {
            isSubComponentsEnabled = true;
        }
        result.put("isMaterialTypeFabricOrTrim", "TRUE");

        // The footwear flag is added only when an objectId is given.
        if (null != objId)
            result.put("isFootwearProduct",DomainObject.newInstance(context, objId).isKindOf(context, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS) );
        result.put("hasSubComponent", isSubComponentsEnabled);
        return result;
    }

    /**
     * Returns the type that the requested type is derived from, as printed by MQL.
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
     * Runs the sub-component JPO and connects the checked available materials to the new object.
     * It returns the mxRoot XML that adds the new row below the last row of its BOM group.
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
        if(null != slCount && slCount.trim().length() > 0)
        iSlCount =  Integer.parseInt(slCount);
        
        // Rows are numbered from 0 to slCounter-1. A row counts as checked when its checkbox
        // parameter is present and non-empty.
        for(int i = 0; i < iSlCount; i++)
        {
        	String sChecked = request.getParameter("checkboxSL|"+i);
        	if(null != sChecked && !"".equalsIgnoreCase(sChecked))
        	{
        		sCheckedObjIds.add(request.getParameter("idSL|"+i));
        	}
        }
        
        HashMap programMap = new HashMap();
		String[] args = JPO.packArgs(programMap);
		Map paramMap = new HashMap();
		Map requestMap = CollectionsUtil.getRequestMapFromHTTPRequest(request);

		paramMap.put("objectId", newObjectId);
		requestMap.put("Sub Component",request.getParameter("SubComponent"));
         
		programMap.put("paramMap", paramMap);
		programMap.put("requestMap", requestMap);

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
		
		
        
		Map mMasterInfo = (Map)doMasterObj.getInfo(context, objSelects);
		
		String strIsFootwearProduct=(String)mMasterInfo.get("type.kindof["+ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS+"]");
		String lastRowId = "";
        Double latestSortOrder = 0.0;

		String strCurrency = (String)mMasterInfo.get(ApparelDomainConstants.SELECT_CURRENCY);  

		String strBOMGroups ="";
		   // Footwear parents and apparel parents have separately configured group lists.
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
                
        
		// The loop does not stop at the first match. When the type is a kind of several groups,
		// the last one in the list wins.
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
        
        // When no group matches, the material type is the object's own type and the row goes into
        // the first configured group. This requires the group list to be non-empty.
        if(matType >=0){
        	sMaterialType = (String)s1.get(matType);
			sGroupType = (String)s1.get(matType);
            
        }else{
        	sMaterialType = (String)objMap.get("type");            
            sGroupType = (String)s1.get(0);
        }
        
        doNewObjectId.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_CURRENCY,strCurrency);
        
		// Both JSON inputs are keyed by group name and are expected to hold an entry for
		// sGroupType.
		lastRowId = joLastRowIds.getString(sGroupType);
		latestSortOrder = Double.parseDouble(joLatestSortOrder.getString(sGroupType));
        

		sb.append("<mxRoot>");
		sb.append("<action>");
		sb.append("add");
		sb.append("</action>");
		sb.append("<message></message>");
		// pasteBelowOrAbove and pasteBelowToRow place the new row directly after the last row of
		// its group.
		sb.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");
		sb.append("<item oid=\"");
		sb.append(escapeXmlAttribute(newObjectId));
		sb.append("\" relId=\"\"");
		sb.append(" pid=\"" + escapeXmlAttribute(parentId) + "\"");  
		sb.append(" pasteBelowToRow=\"");
		sb.append(escapeXmlAttribute(lastRowId) + "\"");
		sb.append(" relType=\"relationship_EBOM\">");
		// The sort value is written from a Double, so "3" from the request appears as "3.0".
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
	 * Returns "r,g,b" with every null, empty or "null" channel replaced by 255. For example, red
	 * null, green "128" and blue "" give "255,128,255". A result of exactly "255,255,255" is
	 * returned as "invalid", so both missing colour data and stored pure white count as no swatch.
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
}
