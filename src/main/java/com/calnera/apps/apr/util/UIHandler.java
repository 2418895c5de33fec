/*
 * Static helpers for platform UI pages that turn request and database data into display values.
 * They split piped table-row ids into parallel id lists, build image URLs and hover text, and
 * write type-ahead XML from configured selectables. getColorSwatchOrPrimaryImage sorts objects
 * into a colour-swatch group and an image group. getColorSwatchDetails and getImageDetails render
 * each group as HTML, and the results come back in the caller's id order. Every markup value goes
 * through escapeMarkup, and the class keeps no state between calls.
 */
package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.util.ImageManagerUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Image;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.fcs.common.ImageRequestData;
import com.calnera.servlet.Framework;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class UIHandler {
	
	/**
	 * Unpacks the JPO arguments and reads the String array stored under "emxTableRowId" inside the
	 * "RequestValuesMap" entry, then hands it as a list to the overload below.
	 */
	public static Map<String, List<String>> parseTableRowIds(Context context, String[] args) throws Exception {
		Map paramMap = (Map) JPO.unpackArgs(args);

		Map requestMap = (Map) paramMap.get("RequestValuesMap");
		String[] rowIds = (String[]) requestMap.get("emxTableRowId");

		List<String> strList = Arrays.asList(rowIds);

		return parseTableRowIds(context, strList);
	}

	/**
	 * Splits each id on '|' into four parallel lists that share indexes. For example,
	 * "r1|o1|p1|0,1" adds r1 to relIdList, o1 to objIdList, p1 to parentIdList and "0,1" to
	 * rowIdList, while "r1|o1" adds r1 and o1 plus "" to both parent and row lists.
	 */
	public static Map<String, List<String>> parseTableRowIds(Context context, List<String> ids) throws Exception {
		int rowCount = ids.size();

		List<String> languages = new ArrayList<String>(rowCount);
		List<String> objectList = new ArrayList<String>(rowCount);
		List<String> parentList = new  ArrayList<String>(rowCount);
		List<String> rowList = new ArrayList<String>(rowCount);

		Map<String, List<String>> results = new HashMap<String, List<String>>();

		// Only the first id is checked for a '|', so the list must hold at least one entry. If
		// that first id has no separator, all four returned lists are empty.
		if(ids.get(0).indexOf('|') >= 0)

		{
			Pattern pattern = Pattern.compile("\\|");
			for (String id: ids) {
				// A limit of -1 keeps trailing empty fields, so "r|o||" still counts as four
				// parts. An entry with any count other than 2 or 4 is skipped in all four lists,
				// which keeps them aligned.
				String[] splitIDs = pattern.split(id, -1);
				int count = splitIDs.length;
				if (count == 4)
				{
					languages.add(splitIDs[0]);
					objectList.add(splitIDs[1]);
					parentList.add(splitIDs[2]);
					rowList.add(splitIDs[3]);
				} else if (count == 2)
				{
					languages.add(splitIDs[0]);
					objectList.add(splitIDs[1]);
					parentList.add("");
					rowList.add("");
				}
			}
		}

		results.put("objIdList", objectList);
		// The first piped field, held in the local named languages, is published under the
		// "relIdList" key.
		results.put("relIdList", languages);
		results.put("parentIdList", parentList);
		results.put("rowIdList", rowList);

		return results;
	}

	public static HashMap postProcessRefresh (Context context, String[] args) throws Exception {
		// The arguments are still unpacked, so malformed args throw, but their contents do not
		// affect the result.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap returnMap = new HashMap(1);

		returnMap.put("Action", "refresh");

		return returnMap;
	}

	/**
	 * Joins the proxy-server and page-path properties into one base URL, but only when the web-app
	 * property reads true. Otherwise, or when both properties are absent, it returns an empty
	 * string.
	 */
	public static String getRealURL() {
		final String SYMBOLIC_proxyServer= "ematrix.proxy.server";
		final String SYMBOLIC_WEB_APP   = "ematrix.web.app";
		final String SYMBOLIC_pagePath  = "ematrix.page.path";
		StringBuffer sREALURL   = new StringBuffer();

		if( Framework.getPropertyBoolean(SYMBOLIC_WEB_APP , false) )
		{

			String prop = Framework.getPropertyValue(SYMBOLIC_proxyServer);

			if(prop != null) {
				sREALURL.append(prop);
			}

			prop = Framework.getPropertyValue(SYMBOLIC_pagePath);

			if(prop != null) {
				sREALURL.append(prop);
			}
		}

		return sREALURL.toString();
	}

	/**
	 * A missing key yields "" because the lookup exception is caught. A bundle that cannot be
	 * found is not caught, since ResourceBundle.getBundle throws MissingResourceException rather
	 * than returning null.
	 */
	public static String getApplicationProperty(String appName , String propName) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle(appName);
		String propValue = "";
		if (resourceBundle != null) {
			try {
				propValue = resourceBundle.getString(propName);
			} catch (Exception e) {
				propValue = "";
			}

		}
		return propValue;
	}

	/**
	  * Get image URLS along with metadata such as hoverText etc
	  * @param context the eMatrix <code>Context</code> object
	  * @param mapList is a MapList object containing the objects to look up
	  * @param imageFormat is the image format
	  * @param programMap is a HashMap passed as it is.
	  * @return the MapList of the form:
	  * {[imageURL], [id=ii], [name=nn], [type=tt], [hoverText=XXX]}, ...
	  * @throws Exception if operation fails
	*/
    public static MapList getImageURLs(Context context, MapList mapList, String imageFormat, Map programMap) throws Exception {

		MapList returnMapList = new MapList();
		// A non-empty input is rebuilt into new maps below, but an empty list comes back as the
		// same instance.
		if( mapList != null ) {
			if( mapList.size() < 1 ) {
				return mapList;
			}
		}

		DomainObject domainObject = null;
		String relPattern = ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER;
		String typePattern = ApparelDomainConstants.TYPE_IMAGE_HOLDER;

		try {
			// These selects describe the image-holder objects found below; the listed object's own
			// name, type and hover fields come from its input map.
			StringList strList = new StringList(3);
			strList.add(DomainObject.SELECT_ID);
			strList.add(DomainObject.SELECT_TYPE);
			strList.add(DomainObject.SELECT_NAME);

			for(int i=0; i<mapList.size(); i++) {
				Map map = (Map)mapList.get(i);
				String revId = (String)map.get(DomainObject.SELECT_ID);
				domainObject = DomainObject.newInstance(context, revId);
				String name = (String)map.get(DomainObject.SELECT_NAME);
				String type = (String)map.get(DomainObject.SELECT_TYPE);
				// Expands one level along the image-holder relationship in the to direction. Only
				// the first holder found supplies the URL, and an object with no holder keeps ""
				// as its imageURL.
				MapList imgList = domainObject.getRelatedObjects(context, relPattern, typePattern, strList, null, true, false, (short)1, "", "", 0);

				String imageURL = "";
				if(imgList != null){
					if( imgList.size() > 0 ) {
						Map objMap = (Map)imgList.get(0);
						imageURL = new Image((String)objMap.get(DomainObject.SELECT_ID)).getPrimaryImageURL(context, imageFormat, (HashMap)programMap);
					}
				}
				// Hover text falls back from the marketing-name attribute to the description and
				// then to the name. A literal "null" string counts as missing, so the input maps
				// must already carry those selects for the earlier choices to apply.
				String hoverText = (String)map.get("attribute["+ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME+"]");
				if(hoverText == null || "null".equalsIgnoreCase(hoverText) || hoverText.length() < 1) {
					hoverText = (String)map.get(DomainObject.SELECT_DESCRIPTION);
					if(hoverText == null || "null".equalsIgnoreCase(hoverText) || hoverText.length()<1) {
						hoverText = name;
					}
				}
				Map newMap = new HashMap();
				newMap.put(DomainObject.SELECT_ID, revId);
				newMap.put(DomainObject.SELECT_NAME, name);
				newMap.put(DomainObject.SELECT_TYPE, type);
				newMap.put("hoverText", hoverText);
				newMap.put("imageURL", imageURL);

				returnMapList.add(newMap);
			}
		} catch (Exception ex) {
			// Prints the failure and rethrows it, so the caller still sees the original exception.
			ex.printStackTrace();
			throw ex;
		}
		return returnMapList;
	}
	
	/**
	  * Get the primary image URL of the ImageHolder connected to an object
	  * @param context the eMatrix <code>Context</code> object
	  * @param objId is the id of the object connected to the ImageHolder
	  * @param programMap is a HashMap passed.
	  * @return the ImageURL
	  * @throws Exception if operation fails
	*/
	 public static String getHTMLPrimaryImageURL(Context context, String objId, HashMap programMap) throws Exception {

		DomainObject dom = DomainObject.newInstance(context, objId);

		String relPattern = ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER;
		String typePattern = ApparelDomainConstants.TYPE_IMAGE_HOLDER;

		StringList objectSelects 	= new StringList(1);
		objectSelects.add(DomainObject.SELECT_ID);
		StringList relSelects 	= new StringList(1);
		relSelects.add(DomainObject.SELECT_RELATIONSHIP_ID);

		// Same one-level, to-direction image-holder expansion as getImageURLs, but it also selects
		// the relationship id.
		MapList mlReturn = dom.getRelatedObjects( context, //matrix context
				relPattern, // pattern to match relationships
				typePattern, // pattern to match types
				objectSelects, // object selectables
				relSelects, // relationship selectables
				true, // get To relationships
				false, // get From relationships
				(short)1, // the number of levels to expand, 0 equals expand all.
				"", // object where clause
				"", 0);

		String imageURL = "";
		// With no connected holder the result is ""; with several, only the first returned holder
		// counts.
		if(mlReturn != null) if( mlReturn.size() > 0 ) {
			Map objMap = (Map)mlReturn.get(0);
			// The format is always the schema name resolved from the symbolic
			// "format_mxSmallImage", never one given by the caller.
			imageURL = new Image((String)objMap.get(DomainObject.SELECT_ID)).getPrimaryImageURL(context, PropertyUtil.getSchemaProperty(context, "format_mxSmallImage"), programMap);
		}

		return imageURL;
	}


	public static String getWorkspace(Context context) throws Exception {
		// The workspace path gets a trailing separator, and backslashes become forward slashes.
		// For example, C:\tmp\ws becomes C:/tmp/ws/.
		String fullDirPath = context.createWorkspace()+File.separator;
		fullDirPath = fullDirPath.replace('\\', '/');
		return fullDirPath;	
	}

	/**
	 * Searches objects of the given type whose names start with searchstr and returns type-ahead
	 * XML. Each item holds a display string and the object id as its hidden value. A
	 * FrameworkException anywhere yields "", but other failures, such as a non-numeric count
	 * property, propagate.
	 */
	public static Object findAndProcessTypeAheadValues(Context context, String type, String searchstr, String typeAheadDispDispProperties, String typeAheadDispSmartFoxProperties, String cond) throws Exception {

		try{ 
			Object retVal = null;

			String vault = SchemaUtil.getAllVaultPattern(context);
			
			// Each property name resolves to a column count, and the same name is the prefix for
			// that many numbered selectable properties read by processSelectablesForTypeAhead.
			int selectAheadDispDispSize = Integer.parseInt(EnoviaResourceBundle.getProperty(context, typeAheadDispDispProperties));
			int selectAheadDispSmartFoxSize = Integer.parseInt(EnoviaResourceBundle.getProperty(context, typeAheadDispSmartFoxProperties));
			StringList selectAheadDisplayColumns = (StringList)processSelectablesForTypeAhead(context, selectAheadDispDispSize,typeAheadDispDispProperties);
			StringList selectAheadSmartFoxColumns = (StringList)processSelectablesForTypeAhead(context, selectAheadDispSmartFoxSize,typeAheadDispSmartFoxProperties);

			// The trailing "*" makes searchstr a prefix match. The result maps hold only the
			// display-column selectables requested here, plus the id read below.
			MapList resultMap = DomainObject.findObjects(context, type, searchstr+"*", "*", "*", vault, cond, "", true, selectAheadDisplayColumns, (short)0);

			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("<?xml version='1.0' encoding='UTF-8'?>");
			sBuffer.append("<typeAhead><field><items all='false'>");

	       		 Iterator it = resultMap.iterator();
	       		 Map map = null;
	       		 Map dataMap = null;
	       		 String dispString = ""; 
	       		 String objectId = ""; 
	       		 String finalString = "";

	       		 while (it.hasNext()) {

					map = (HashMap) it.next();
					finalString = "";

					dataMap = map;
					objectId = (String) dataMap.get(DomainObject.SELECT_ID);
            				// Display text is built from the smart-fox columns. A column not among
            				// the selectables requested in findObjects reads as null and is left
            				// out.
            				for (int i = 0; i < selectAheadSmartFoxColumns.size(); i++)  {   
              					dispString = (String) dataMap.get((String) selectAheadSmartFoxColumns.get(i));
              					if(dispString != null){
              						// Each non-null value is escaped and prefixed with a space and
              						// two tabs. For example, "Red" and "R-01" give " \t\tRed
              						// \t\tR-01".
              						finalString =finalString +" \t\t" + escapeMarkup(dispString);
              					}
            				}
              				sBuffer.append("<item>");
              				sBuffer.append("<d>");
              				sBuffer.append(finalString);
              				sBuffer.append("</d>");
              				sBuffer.append("<h>");
              				// The object id is escaped like the display text because both are
              				// placed inside XML elements.
              				sBuffer.append(escapeMarkup(objectId));
              				sBuffer.append("</h>");
              				sBuffer.append("</item>");
         		 }

         		 sBuffer.append("</items></field></typeAhead>");

			retVal = sBuffer.toString();
			return retVal;
		} catch (FrameworkException fe){
			return "";
		}
	}

	/**
	 * For i from 0 to size-1, reads the property named setting + "." + i and splits it on dots.
	 * Any bracketed symbolic name in a token is replaced by its schema name before the tokens are
	 * joined again. For example, with setting "X" and size 2, the keys X.0 and X.1 become two
	 * selectables.
	 */
	public static Object processSelectablesForTypeAhead(Context context, int size, String setting) throws Exception {
 		try{   
            			StringList selectAheadSmartFoxColumns  = new StringList(size);
            			String argName = ""; 
            			String selectValue = null;   
	             		StringList tempTokenizer = new StringList();
        		for(int i=0;i<size;i++){
	                	StringBuffer tripletSel = new StringBuffer();
	                	argName = setting+"."+i;
                		tempTokenizer = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, argName), ".");           
                 		for (Iterator tempTokenIterator = tempTokenizer.iterator(); tempTokenIterator.hasNext();){
                        		selectValue = (String)tempTokenIterator.next();
                        		int tokenStart = selectValue.indexOf("[");
                        		int tokenEnd = selectValue.indexOf("]");
                        		// resolve the symbolic name between the brackets
                        		if (tokenStart > -1 && tokenEnd > -1){
                            		String innerSelectToken = selectValue.substring(tokenStart + 1, tokenEnd);
                            		String symbValue = PropertyUtil.getSchemaProperty(context, innerSelectToken);
                            		// String.replace swaps every occurrence of the inner text
                            		// within the token, not only the one between the brackets.
                            		selectValue = selectValue.replace (innerSelectToken, symbValue);
                        		}
                		// Puts dots back between tokens but not after the last one, so "a.b[c]"
                		// rebuilds as "a.b[resolved c]".
                		if (tempTokenIterator.hasNext() == true){
                        		tripletSel.append(selectValue).append(".");
                		} else {
                        		tripletSel.append(selectValue);
                		}
            		}
            		selectAheadSmartFoxColumns.addElement(tripletSel.toString());   
        		}
        	return selectAheadSmartFoxColumns;
    		} catch (FrameworkException fe){
			return new StringList();
    		}
	}
	
	/**
	 * Appends newVal to the list stored under key, creating a list when the key is absent or
	 * mapped to null. Duplicates are kept. The final put is needed in those two new-list cases and
	 * simply re-stores the same list otherwise.
	 */
	public static void addValueAsArrayList(Map<String, ArrayList<String>> idValueListMap, String key, String newVal) {
		ArrayList<String> currValueList = null;
		
		if(idValueListMap.containsKey(key)) {
			currValueList = idValueListMap.get(key);
			
			if(currValueList == null) {
				currValueList = new ArrayList<String>();
			}
			
			currValueList.add(newVal);
			
		} else {
		   currValueList = new ArrayList<String>();
		   currValueList.add(newVal);
		}
		
		idValueListMap.put(key, currValueList);
	}
	
	/**
	 * Same append rule as addValueAsArrayList, but for StringList values in a raw map. A value of
	 * any other type under key fails the cast.
	 */
	public static void addValueAsStringList(Map idValueListMap, String key, String newVal) {
		StringList currValueList = null;
		
		if(idValueListMap.containsKey(key)) {
			currValueList = (StringList) idValueListMap.get(key);
			
			if(currValueList == null) {
				currValueList = new StringList();
			}
			
			currValueList.add(newVal);
			
		} else {
		   currValueList = new StringList();
		   currValueList.add(newVal);
		}
		
		idValueListMap.put(key, currValueList);
	}
	
	/**
	 * Reads all objects in one getInfo call and returns one HTML string per input id, in input
	 * order. Colour-like types usually get an RGB swatch, and image-holding or sketch-using
	 * objects get their primary image. Ids that end in neither group get "".
	 */
	public static StringList getColorSwatchOrPrimaryImage(Context context, String[] objectIdsList, HashMap programMap) throws Exception
	{
		StringList  csidsList = new StringList();
		StringList  objs = new StringList();
		objs.addElement(DomainObject.SELECT_ID);
		objs.addElement(DomainObject.SELECT_TYPE);
		objs.addElement(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
		objs.addElement(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
		objs.addElement(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
		objs.addElement(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_ORIGIN);
		objs.addElement(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
	    objs.addElement(ApparelDomainConstants.SELECT_IS_VERSION);
	    objs.addElement(ApparelDomainConstants.SELECT_USE_SKETCHES);
	    objs.addElement("to["+ ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER +"]");
	    objs.addElement("type.kindof[" + ApparelDomainConstants.TYPE_COLOR + "]");
	    objs.addElement("relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id");
	    // The image-holder and product-version selects are read later by getImageDetails from the
	    // same info maps.
	    objs.addElement("to["+ ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER +"].from." + ApparelDomainConstants.SELECT_PRIMARY_IMAGE);
	    objs.addElement("to["+ ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER +"].from.id");

	    String isImageHolder = "";
	    String isVersion = "";
	    String useSketches = "";
	    String kindOfColor = "";
	    String customerChoice = "";
	    String colorSwatchOrImage = "";
	    String vault_name = context.getVault().getName();
	    String StrSubValue = "";
	    String RedColorValue = "";
	    String BlueColorValue = "";
	    String GreenColorValue = "";
	    int sizeofObj = 0;
	    
	    
	    HashMap colorDetailsObjects = new HashMap();
	    HashMap colorDetailsImages = new HashMap();
	    HashMap colorSwatchesAndImages = new HashMap();
	    HashMap colorSwatchesAndImagesDetails = new HashMap();
	    HashMap imageDetails = new HashMap();
	    HashMap imgDetails = new HashMap();
	    
	    // Each info map carries every select above, so both renderers can work from these maps
	    // without further queries.
	    MapList objInfoList = DomainObject.getInfo(context, objectIdsList, objs);
	    
	    for (int i=0; i< objInfoList.size(); i++) {

	        Map minfo = (Map) objInfoList.get(i);
	        String colorid  = (String) minfo.get(DomainObject.SELECT_TYPE);
	        String objId = (String) minfo.get(DomainObject.SELECT_ID);
	      	isImageHolder = (String) minfo.get("to["+ ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER +"]");
	    	isVersion = (String) minfo.get(ApparelDomainConstants.SELECT_IS_VERSION);
	    	useSketches = (String) minfo.get(ApparelDomainConstants.SELECT_USE_SKETCHES);
	    	
	    	colorSwatchOrImage = (String) minfo.get(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
	       // Colour, colour assignment, customer choice and multi-colour types are handled
	       // together. They render as swatches unless a customer choice has its own image holder.
	       if ( ApparelDomainConstants.TYPE_COLOR.equals(colorid) || ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(colorid) || ApparelDomainConstants.TYPE_CUSTOMER_CHOICE.equals(colorid) || ApparelDomainConstants.TYPE_MULTI_COLOR.equals(colorid) )
	       {
	    	    customerChoice = (String) minfo.get(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_ORIGIN);			    			    
			  	 
			    // without an image of its own, take the swatch of the originating type/name/revision object
			    if (!customerChoice.isEmpty() && !customerChoice.trim().equals("\"\"") && !customerChoice.trim().equals("") && isImageHolder.equalsIgnoreCase("FALSE"))
			    {
					    // The origin value is split on "/" into three parts used as type, name and
					    // revision, with the revision trimmed and the context's vault applied.
					    // Fewer than three parts would fail on get.
					    StringList coobjlist =FrameworkUtil.split(customerChoice, "/");
					    String coobj = (String) coobjlist.get(0);
					    String costype = (String) coobjlist.get(1);			        
					    String corevision = (String) coobjlist.get(2);			        
	
					    DomainObject coChoiceObj = new DomainObject(new BusinessObject(coobj, costype, corevision.trim(), vault_name));
						
					    Map alternateObjMap = new HashMap();
					    // The origin object's info, fetched with the same selects, supplies the
					    // swatch colours. If that object does not exist, the object's own info is
					    // used.
					    if (coChoiceObj.exists(context))
					    	alternateObjMap = coChoiceObj.getInfo(context,objs);
					    else
					    	alternateObjMap = minfo;
					    colorDetailsObjects.put(objId , alternateObjMap);
					    colorSwatchesAndImages.put(objId, objId);
				    	
			    } 		    	
			  	else if (ApparelDomainConstants.TYPE_CUSTOMER_CHOICE.equals(colorid) && isImageHolder.equalsIgnoreCase("TRUE"))
		    		{
		         		colorDetailsImages.put(objId ,minfo);
		         		colorSwatchesAndImages.put(objId, objId);
		    		}
		    	else
		    	{
			    	 colorDetailsObjects.put(objId ,minfo);
			    	 colorSwatchesAndImages.put(objId, objId);
		    	}
	    		
	  		      		  		      	     	
	       } 	       
	       else if ( ApparelDomainConstants.TYPE_TRIM_FINISH.equals(colorid))
	       {
	    	   // A trim finish renders as an image only when its swatch-or-image attribute is
	    	   // exactly "Use Image"; any other value gives a swatch.
	    	   if("Use Image".equals(colorSwatchOrImage))
	    	   {
	    		colorDetailsImages.put(objId ,minfo);
	    	    colorSwatchesAndImages.put(objId, objId);	    		   
	    	   }
	    	   else
	    	   {
	    		colorDetailsObjects.put(objId ,minfo);
	    	    colorSwatchesAndImages.put(objId, objId);	    		   
	    	   }
	    	   
	       }
	       else
	       {
	    	   // Other types go to the image group only if they hold an image or are a version
	    	   // that uses sketches. Otherwise they are tracked but rendered by neither helper, so
	    	   // they come out as "".
	    	   if (isImageHolder.equalsIgnoreCase("true")||(isVersion.equals("TRUE") && useSketches.equals("TRUE")))
		 	   {
	           	colorDetailsImages.put(objId ,minfo);		         		
	    	   } 
	    	 colorSwatchesAndImages.put(objId, objId);  
	       }

	    }
	    
	    // Each renderer runs only for a non-empty group; otherwise its result stays an empty map.
	    if( colorDetailsObjects.size() > 0 ) {
		   imgDetails = getColorSwatchDetails(context, colorDetailsObjects);
	    }
	    if( colorDetailsImages.size() > 0 ) {
			   imageDetails = getImageDetails(context, colorDetailsImages, programMap);
	    }
	    
	    
	    Set csOrImg =  colorSwatchesAndImages.keySet();
	    Iterator csOrImgIterator = csOrImg.iterator();
	    while (csOrImgIterator.hasNext()){
	    	
	    	String swatchOrImgId 		= (String)csOrImgIterator.next();
	    	if( imgDetails.containsKey(swatchOrImgId)){
	   			colorSwatchesAndImagesDetails.put(swatchOrImgId, imgDetails.get(swatchOrImgId));	   			
	    	}
	    	// Checked after the swatch, so an id present in both results keeps the image markup.
	    	if( imageDetails.containsKey(swatchOrImgId)){
	   			colorSwatchesAndImagesDetails.put(swatchOrImgId, imageDetails.get(swatchOrImgId));	   			
	    	}
	    }
	    	    
	    int indexLength = objectIdsList.length;
	    
	    // Walks the caller's array rather than the map so the output lines up with the input,
	    // including a repeated id for each time it appears.
	    for (int i=0; i < indexLength; i++) {
			String objectId = objectIdsList[i];
			String value =  (String) colorSwatchesAndImagesDetails.get(objectId);
			if( value != null ){
	    		csidsList.add(value);
			}
			else{
	    		csidsList.add("");
			}
	    }	    
		return csidsList;
	}
	
	/**
	 * Builds, for each id, a centred 40x18 spacer image whose CSS background is RGB(r,g,b) from
	 * that object's red, green and blue values.
	 */
	private static HashMap getColorSwatchDetails(Context context, HashMap colorIdsHashMap) throws Exception	
	{

		HashMap colorSwatchDetails = new HashMap();

		String StrSubValue = "";
		String RedColorValue = "";
		String BlueColorValue = "";
		String GreenColorValue = "";
		
		Set colorKeys =  colorIdsHashMap.keySet();
		Iterator colorKeysIterator = colorKeys.iterator();
		
		while (colorKeysIterator.hasNext()){
			
			String colorId 		= (String)colorKeysIterator.next();
			
			Map guiMap 			= (Map)colorIdsHashMap.get(colorId);			
			
            RedColorValue 		= (String)guiMap.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
            GreenColorValue 	= (String)guiMap.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
            BlueColorValue 		= (String)guiMap.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);

            // A missing component becomes the word "invalid", which makes the whole RGB() value
            // invalid CSS, so browsers drop the background instead of guessing a colour.
            if (UIUtil.isNullOrEmpty(RedColorValue )) {
                RedColorValue  = "invalid";
          }
  
          if (UIUtil.isNullOrEmpty(GreenColorValue )) {
              GreenColorValue  = "invalid";
          }
            
          if (UIUtil.isNullOrEmpty(BlueColorValue )) {
              BlueColorValue  = "invalid";
          }
            
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("<center><img style=\"background: RGB(" + escapeMarkup(RedColorValue)+","+escapeMarkup(GreenColorValue)+","+escapeMarkup(BlueColorValue)+");\"");
            sBuffer.append(" src=\"../common/images/utilSpacer.gif\" width=\"40px\" height=\"18px\" alt=\"\"/></center>");     
	
			colorSwatchDetails.put(colorId, sBuffer.toString());
		}
		return colorSwatchDetails;
	}	
	
	/**
	 * Collects one small-image proxy per object whose chosen info map has an image holder and a
	 * primary image. All their URLs are fetched in one call, and each URL is wrapped in clickable
	 * HTML keyed by the object's map key.
	 */
	private static HashMap getImageDetails(Context context, HashMap colorsHashMap, HashMap programMap) throws Exception
	{
		HashMap imageDetails = new HashMap();
		HashMap showArtwork = new HashMap();
		ArrayList AlBo = new ArrayList();
		StringList imageIds = new StringList();
		String imageFileName = "";
		String nailUrl = "";
		// Width and height come from getImagePreferenceSize and are both the same preference
		// value.
		Map imagePreferenceSize = getImagePreferenceSize(context);

		int i=0;
		Map guiMap 				= new HashMap();			
		
        String imgWidth = (String)imagePreferenceSize.get("width");
        String imgHeight = (String)imagePreferenceSize.get("height");
        String isImageHolder = "";
        String isVersion = "";
        String isSketch = "";
        String strSubType = "";
        String swatchOrImageId = "";
        String artworkFlag = "";
        
        Map imgMap = null;
        
		Set colorKeys =  colorsHashMap.keySet();
		Iterator colorKeysIterator = colorKeys.iterator();
		while (colorKeysIterator.hasNext()){
					
			String colorId 		= (String)colorKeysIterator.next();
			
			Map gUiMap 			= (Map)colorsHashMap.get(colorId);
			String objectId 	= (String) gUiMap.get(DomainObject.SELECT_ID);
			isVersion = (String) gUiMap.get(ApparelDomainConstants.SELECT_IS_VERSION);
			strSubType = (String) gUiMap.get("type.kindof[" + ApparelDomainConstants.TYPE_COLOR + "]");
			isSketch = (String) gUiMap.get(ApparelDomainConstants.SELECT_USE_SKETCHES);
			String trimFinishId = (String) gUiMap.get("relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id");

			// a version that uses sketches shows the image of the object it versions
			if(isVersion.equals("TRUE") && isSketch.equals("TRUE") )
			{
				gUiMap = (Map)colorsHashMap.get(trimFinishId);				
			}
			else
			{
				gUiMap = (Map)colorsHashMap.get(objectId);
			}
			
			if(gUiMap != null){
				String imageHolderId = (String)gUiMap.get("to["+ ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER +"].from.id");
				String primaryImage 		= (String)gUiMap.get("to["+ ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER +"].from." + ApparelDomainConstants.SELECT_PRIMARY_IMAGE);				
				if(!UIUtil.isNullOrEmpty(imageHolderId) && !UIUtil.isNullOrEmpty(primaryImage) ){		
					String baseName = ImageManagerUtil.getFileBaseName(primaryImage);
					ImageManagerUtil.getFileExtension(primaryImage);
					// The file name is always the stored base name plus ".jpg", because the
					// small-image format is requested under that name.
					imageFileName = baseName+".jpg" ;
					BusinessObjectProxy businessObjectProxy = new BusinessObjectProxy(imageHolderId, ApparelDomainConstants.FORMAT_MX_SMALL_IMAGE, imageFileName, false, false);
		            AlBo.add(businessObjectProxy);	
		            // Both branches record colorId, since the first runs only when objectId equals
		            // it. imageIds therefore stays index-aligned with AlBo.
		            if(objectId.equals(colorId)){
			            imageIds.add(objectId);
		            }
		            else{
		            	imageIds.add(colorId);
		            }
				}
			}
			// Objects whose type is a kind of Color get showArtwork FALSE, and every other object
			// gets TRUE, keyed by object id.
			if(strSubType.equals("TRUE"))
	  		{
				showArtwork.put(objectId ,"FALSE");
	  		}
	  		else
	  		{
				showArtwork.put(objectId ,"TRUE");
	  		}
		}
		
	if( AlBo.size() != 0 ) {
		String sEvent = "";
		String mcsURL = null;
		if (programMap != null) {
			mcsURL = (String)programMap.get("MCSURL");
		}
		// MCSURL is null when programMap is null or lacks it. The loop pairs each returned URL
		// with imageIds by position j.
		String[] imageURLs = ImageRequestData.getImageURLS(context, mcsURL,AlBo);
		
		String IndImageURL = "";
		String imageNameStr= "";
		String imgURL 		= null;
		i=0;
		Map gUiMap 				= null;

	    for (int j = 0; j < imageURLs.length; j++, i++)
	     {
	    	gUiMap = (Map)colorsHashMap.get(imageIds.get(j));
	    	IndImageURL= imageURLs[j].toString();

	    	String finalValue = "";
	    	String resultString = "";
	    	// For a sketch-using version the div points at the versioned object's id; otherwise it
	    	// points at the image's own key. showArtwork is then looked up by that id.
	    	if(gUiMap.get(ApparelDomainConstants.SELECT_IS_VERSION).equals("TRUE") && gUiMap.get(ApparelDomainConstants.SELECT_USE_SKETCHES).equals("TRUE"))	
			{
				resultString = (String) gUiMap.get("relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id");
			}
			else{
				resultString = (String) imageIds.get(j);
			}
	    	artworkFlag = (String)showArtwork.get(resultString);
	    	
			// Every interpolated value is escaped because it sits inside a single-quoted
			// attribute.
			finalValue = "<center><div resultString='"+escapeMarkup(resultString)+"' showArtwork='"+ escapeMarkup(artworkFlag) +"' onclick='javascript:apparelStyleBOMNamespace.showImageManager(event);' onmouseover = 'javascript:apparelStyleBOMNamespace.showRMImageInfoDiv(event);' onmouseout='javascript:apparelStyleBOMNamespace.clearRMImageInfoDiv();' >";	    	
		    finalValue += "<a href='#'><img src='"+escapeMarkup(IndImageURL) + "' border='0'  "+ "width='"+ escapeMarkup(imgWidth) +"' "+"height='"+ escapeMarkup(imgHeight) +"'"  + "/></a>";
			finalValue += "</div></center>";	    	
	    	
	    	// An empty URL replaces the markup with "", so the id still appears in the result but
	    	// renders nothing.
	    	if ((IndImageURL == null) || (IndImageURL.length() < 1)) {
	    		artworkFlag = "";
	    		finalValue = "";
	    	}
	    	imageDetails.put(imageIds.get(j) , finalValue); 
	    	}
	    }
	
		 return imageDetails;
		 
	}
	
	/**
	 * Escapes the five markup-sensitive characters so values can sit in element text and in
	 * single- or double-quoted attributes. For example, a<'b' becomes a&lt;&#39;b&#39;. Null is
	 * returned as null.
	 */
	private static String escapeMarkup(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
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
	 * Reads the current user's "preference_Image Sizes" property through MQL and uses it for both
	 * width and height. If it is empty, the emxApparelAccelerator default size is used instead.
	 * For example, a preference of 64 gives width 64 and height 64.
	 */
	public static Map getImagePreferenceSize(Context context) throws Exception
	{		
		Map map = new HashMap();
		String def_height = EnoviaResourceBundle.getProperty(context,"emxApparelAccelerator",context.getLocale(),"emxApparel.Common.DefaultImageSizeValue");		
		String strReturnImageWidth = MqlUtil.mqlCommand(context,"print person $1 select $2 dump",new String[]{context.getUser(),"property[preference_Image Sizes].value"});
		
		if(UIUtil.isNullOrEmpty(strReturnImageWidth)){
			strReturnImageWidth = def_height;
		}
		
		map.put("width", strReturnImageWidth);
		map.put("height", strReturnImageWidth);
		
		return map;
		
	}
	
}
