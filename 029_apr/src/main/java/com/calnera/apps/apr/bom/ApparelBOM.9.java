package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.GenericUtil;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.util.StringList;

public class ApparelBOM {
  /**
   * Builds the header and subheader for the variant BOM view from the request values "productId",
   * "filters" and "selectedVariant". Both entries of the returned map stay empty strings unless
   * "productId" and "filters" are both non-empty.
   */
  public Map getVarBOMHeader(Context context,Map programMap) throws Exception
  {
  	Map returnMap = new HashMap();
  	String rootID = (String)programMap.get("productId");
  	String newRelFilters = (String)programMap.get("filters");
  	String selectedVariantId = (String)programMap.get("selectedVariant");  	
  	String bomheader = "";
  	String variantSubtitle = "";
  	String activeLangCode = context.getLocale().toString();
  	String space = " ";
  	ApparelBOM apparelBom = new ApparelBOM();
  	StringList productSelect = new StringList(3);
		productSelect.add(DomainConstants.SELECT_TYPE);
		productSelect.add(DomainConstants.SELECT_NAME);
		productSelect.add(DomainConstants.SELECT_REVISION);
		productSelect.add(DomainConstants.SELECT_CURRENT);
		productSelect.add(ApparelDomainConstants.SELECT_IS_LOCKED); 
		productSelect.add(ApparelDomainConstants.SELECT_LOCKED_BY);
		
		StringList dimOptionSelect = new StringList();
		dimOptionSelect.addElement(DomainConstants.SELECT_NAME);
		dimOptionSelect.addElement(DomainConstants.SELECT_REVISION);
		dimOptionSelect.addElement(DomainConstants.SELECT_ID); 
		String finalStates =  EnoviaResourceBundle.getProperty(context,"emxApparel.Product.FinalState");
		StringList finalStateNameList = ApparelUtil.split(finalStates, ",");
		StringList nonEffectivityTypes = CFFUtil.getDimensionFiltersForBOMDisplay(context,rootID);
    
  	if(!UIUtil.isNullOrEmpty(rootID) && !UIUtil.isNullOrEmpty(newRelFilters))
  	{
  		String variantTitle="";
  		// Every Dimension Option is fetched on each call, because the ALL/BASE lookup below
  		// matches them by name and revision in memory.
  		MapList dimensionOptions = DomainObject.findObjects(context, ApparelDomainConstants.TYPE_DIMENSION_OPTION, "*", "", dimOptionSelect);
  		DomainObject apparelPObj = DomainObject.newInstance(context, rootID);
  	 	Map productMap = (Map)apparelPObj.getInfo(context, productSelect);
  	 	
  	 	String currentState = (String)productMap.get(DomainConstants.SELECT_CURRENT);
  	 	String lockedStatus = (String)productMap.get(ApparelDomainConstants.SELECT_IS_LOCKED);
  	 	String lockOwner = (String)productMap.get(ApparelDomainConstants.SELECT_LOCKED_BY);
  	 	// The product counts as finalized when its current state appears in the comma-separated
  	 	// "emxApparel.Product.FinalState" property.
  	 	if (finalStateNameList.contains(currentState)) {
  	 		productMap.put("IS_PRODUCT_FINALIZED", "TRUE");
  	 	} else{
  	 		productMap.put("IS_PRODUCT_FINALIZED", "FALSE");
  	 	}

  	 	String loggedInUser = context.getUser();
  	 	
  	 	// A lock held by the current user is reported as unlocked. The header then shows the lock
  	 	// notice only to other users.
  	 	if("TRUE".equals(lockedStatus) && loggedInUser.equals(lockOwner)){
  	 		productMap.put("IS_LOCKED", "FALSE");
  	 		productMap.put("IS_LOCK_OWNER", "");
  	 	}else{
  	 		productMap.put("IS_LOCKED", lockedStatus);
  	 		productMap.put("IS_LOCK_OWNER", lockOwner);
  	 	}
      StringList relFilterList = ApparelUtil.split(newRelFilters, "|");
      int relFilterListSize = relFilterList.size();
      StringBuffer sb = new StringBuffer(200);
      StringList selectList = new StringList();
      String filterType ="";
      String filterValue ="";
      // Filters arrive as "|"-separated segments. The loop stops one short of the size, so the
      // last segment is never read.
      for(int i=0; i<relFilterListSize-1; i++)
      {
      		// Each segment must hold a ":", as in "CFFEffectivityX:A,B". Otherwise get(1) throws.
      		StringList filterList = ApparelUtil.split(((String)relFilterList.get(i)),":");
          StringList valueList = ApparelUtil.split(((String)filterList.get(1)),",");
      		// For "CFFEffectivityX:ALL", the prefix is stripped to "X", and the first Dimension
      		// Option named "X" with revision "ALL" supplies its id. The whole value text is
      		// compared to the revision, so "ALL,B" matches only a revision spelled that way.
      		if(valueList.contains("ALL")||valueList.contains("BASE"))
      		{
      			filterType = (String)filterList.get(0);
      			filterValue = (String)filterList.get(1);
      			filterType = GenericUtil.substringAfter(filterType,"CFFEffectivity");
      			
          	for(int j=0;j<dimensionOptions.size();j++){
          		Map dimOptionMap = (Map)dimensionOptions.get(j);
          		String objName = (String)dimOptionMap.get(DomainConstants.SELECT_NAME);
          		String objRev = (String)dimOptionMap.get(DomainConstants.SELECT_REVISION);
          		String objId = (String)dimOptionMap.get(DomainConstants.SELECT_ID);
          		if(objName.equals(filterType) && objRev.equals(filterValue) ){
          			selectList.add(objId);
          			break;
          		}
          	}
      		}   		
      		else
      		{
      			// Segments without ALL or BASE are taken to list object ids directly, and all of
      			// them are added.
      			selectList.addAll(valueList); 
      		}      		
      }
      
      StringList dimensionSelects = apparelBom.getVariantDefintionObjSelects(context);

      MapList variantDefinitionInfoList = DomainObject.getInfo(context, selectList.toArray(new String[0]), dimensionSelects);
        
      variantSubtitle = apparelBom.getVariantDefinitionHeader(context,variantDefinitionInfoList, nonEffectivityTypes, true,false);
      // A variant name is looked up only for a real variant id. ALL and BASE leave the title
      // empty, and getBOMHeader then omits it.
      if(!UIUtil.isNullOrEmpty(selectedVariantId) && !"ALL".equals(selectedVariantId) && !"BASE".equals(selectedVariantId)){
      	DomainObject variantDO = DomainObject.newInstance(context, selectedVariantId);
      	variantTitle = variantDO.getInfo(context, DomainConstants.SELECT_NAME);
      }
      // getBOMHeader reads this key to start the title, so it must be set before that call.
      productMap.put("parsedBOMHeader",UINavigatorUtil.parseHeader(context,"emxApparel.ApparelBOM.Header",rootID,"ApparelAccelerator",activeLangCode));
      bomheader = apparelBom.getBOMHeader(context,"BomVariant",productMap,space,variantTitle, true);
  	}	
  	returnMap.put("BOMHeader", bomheader);
  	returnMap.put("BOMSubHeader", variantSubtitle);
  	return returnMap;
  }  
  /**
   * To construct the BOM Header.
   * 
   * @param context
   * @param viewType
   * @param productDetails
   * @param titleInSingleRow
   *            String
   * @param visitTitle
   *            String
   * @param charsetFlag
   *            boolean
   * @return
   * @throws Exception
   */
  public String getBOMHeader(Context context, String viewType, Map productDetails,
          String titleInSingleRow,String visitTitle,boolean charsetFlag) throws Exception {
      String acceptLanguage = context.getSession().getLanguage();
      boolean displayVisitTitle = (Boolean.valueOf(
    		  EnoviaResourceBundle.getProperty(context, "emxApparel.ApparelBOM.DisplayVariantName"))).booleanValue();
      String acceptLanguageParam = "en-us,mx;q=0.8,zh-hk;q=0.5,en;q=0.3";
      if (!charsetFlag) {
          acceptLanguage = acceptLanguageParam;
      }

      String bundle = "emxApparelAcceleratorStringResource";
      StringBuffer productBOMTitle = new StringBuffer();
      String hyphen=":";
      String space = " ";
      
      productBOMTitle.append(productDetails.get("parsedBOMHeader"));
      productBOMTitle.append(space);
      productBOMTitle.append(hyphen);
      productBOMTitle.append(space);
      // The variant name is shown only when "emxApparel.ApparelBOM.DisplayVariantName" is "true"
      // and the name is not empty.
      if(displayVisitTitle && !"".equals(visitTitle)){
    	  productBOMTitle.append(visitTitle);
    	  productBOMTitle.append(space);
      }
      productBOMTitle.append(EnoviaResourceBundle.getProperty(context,bundle,
              context.getLocale(), "emxApparel.Table.BOM"));
      // The separator is appended right after the BOM label with nothing between them. The caller
      // passes it in, and getVarBOMHeader passes a single space.
      productBOMTitle.append(titleInSingleRow);
      // Only these view types get the finalized or locked suffix. "Currency" gets the user's
      // preferred currency instead, and any other view type gets no suffix.
      if (viewType != null
              && ("Product".equals(viewType)
                      || "BomVariant".equals(viewType) || "ALL_BOM_VIEW".equals(viewType))) {
      	String isProductFinalized = (String)productDetails.get("IS_PRODUCT_FINALIZED");
          int count = 0;
          StringBuffer productLockedAndFinalized = new StringBuffer(50);
          if("TRUE".equals(isProductFinalized)){
          	productLockedAndFinalized.append(EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), "emxApparel.Header.ProductFinalized"));
          	count=1;
          }
          // IS_LOCKED and IS_LOCK_OWNER are expected as prepared by getVarBOMHeader, where a lock
          // held by the viewer already reads as "FALSE".
          if("TRUE".equals((String)productDetails.get("IS_LOCKED"))){
          	// The " | " separator is added only when the finalized notice came first. Example
          	// result: "(Finalized | Locked by <full name>)".
          	if(count!=0)
          		productLockedAndFinalized.append(" | ");
          	productLockedAndFinalized.append(EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), "emxApparel.Header.BOMLockedBy"));
          	productLockedAndFinalized.append(PersonUtil.getFullName(context, (String)productDetails.get("IS_LOCK_OWNER")));
          }
          // The parentheses are added only when at least one notice was written.
          if(productLockedAndFinalized.length()>0){
          	productBOMTitle.append("(");
          	productBOMTitle.append(productLockedAndFinalized.toString());
          	productBOMTitle.append(")");
          }
      }else if(viewType != null && "Currency".equals(viewType)){
      	
      	productBOMTitle.append("(");
      	String currency = ApparelUtil.getUserPreferenceCurrency(context);
      	productBOMTitle.append(EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), "emxApparel.Label.UserPrefCurrency"));
      	productBOMTitle.append(" : ");
      	productBOMTitle.append(currency);
      	productBOMTitle.append(")");
      	
      }
      return productBOMTitle.toString();

  }
  
/**
 * "formVariantDefinitionURL"
 * 	To construct the Variant Definition URL.
 * @param context
 * @param effectivityNames
 * @param objects
 * @param bomType
 * @return URL in String format
 * @throws Exception
 */
private String formVariantDefinitionURL(Context context,StringList effectivityNames,MapList objects, String bomType) throws Exception{  	  
	  StringBuffer variantDefinitionURL = new StringBuffer();
		// Returns a query-string fragment. For names A and B with ALL it gives
		// "&CFFEffectivityA=ALL&CFFEffectivityB=ALL&AllFilters=CFFEffectivityA;CFFEffectivityB".
		// An empty name list yields just "&AllFilters=".
		if(bomType != null && "ALL_BOM_VIEW".equals(bomType)){
			for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		variantDefinitionURL.append("&CFFEffectivity"+(String)effectivityNames.get(i)+"="+"ALL");
	  	}
			variantDefinitionURL.append("&AllFilters=");
	  	for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		if(i!=effectivityNames.size()-1 )
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i)+";");
	  		}
	  		else
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i));
	  		}
	  	}
	  }else if(bomType != null && ("Product".equals(bomType) || "BASE_BOM_VIEW".equals(bomType))){
			for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		variantDefinitionURL.append("&CFFEffectivity"+(String)effectivityNames.get(i)+"="+"BASE");
	  	}
			variantDefinitionURL.append("&AllFilters=");
	  	for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		if(i!=effectivityNames.size()-1 )
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i)+";");
	  		}
	  		else
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i));
	  		}
	  	}
	  }else if(bomType != null && "BomVariant".equals(bomType) && objects!=null){
		  Map varDefFilters = new HashMap();
		  for(int i=0;i<effectivityNames.size();i++){
				String effectivityName = (String)effectivityNames.get(i);
				for(int j=0;j<objects.size();j++){
	  			Map objMap = (Map)objects.get(j);
	  			String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
	  			String name = null; 
	  			String displayName = null; 
	  			String selectableValue =null;
	  			// Each object is mapped to the effectivity label it belongs to. Dimension Elements
	  			// go through their attribute value, Dimension Options through their name, and
	  			// other types through their symbolic type name.
	  			if(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT.equals(type)){
	  				String attribute_Attribute = (String)objMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_ATTRIBUTE+"]");
	  				name = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Effectivity."+ attribute_Attribute);
	  			}else if(ApparelDomainConstants.TYPE_DIMENSION_OPTION.equals(type))
	  			{
	  				name = (String)objMap.get(DomainConstants.SELECT_NAME);
	  			}
	  			else{
	  				String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
	  				name = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Effectivity."+ aliasType);
	  			}
	  			String id = (String)objMap.get(DomainConstants.SELECT_ID);
	  			String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
	  			if(effectivityName.equals(name)){
	  				//if type is dimension option then revision is the selectable fields, for other dimensions selectable filed is id
	  				if(ApparelDomainConstants.TYPE_DIMENSION_OPTION.equals(type)){
	  					displayName = rev;
	  					varDefFilters.put(effectivityName,displayName);
	  				}else{
		  				if(varDefFilters.containsKey(effectivityName)){
		  					selectableValue = (String)varDefFilters.get(effectivityName);
		  					varDefFilters.put(effectivityName, selectableValue+","+id);
		  				}else{
		  					varDefFilters.put(effectivityName, id);
		  				}
	  				}
	  			}
		  	 }
			}
	  for(int i=0;i<effectivityNames.size();i++)
	  	{
		  		String effectivityName = (String)effectivityNames.get(i);
		  		variantDefinitionURL.append("&CFFEffectivity"+effectivityName+"="+varDefFilters.get(effectivityName));
		   }
	  variantDefinitionURL.append("&AllFilters=");
	  for(int i=0;i<effectivityNames.size();i++)
	  	{
	  		if(i!=effectivityNames.size()-1 )
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i)+";");
	  		}
	  		else
	  		{
	  			variantDefinitionURL.append("CFFEffectivity"+(String)effectivityNames.get(i));
	  		}
	  	}
	  }
	  	return variantDefinitionURL.toString();
  }
  
  /**
   * "formVariantDefinitionHeader"
   * 	To construct the Variant Definition Header.
   * @param context
   * @param objects
   * @param includedTypes
   * @param charsetFlag
   * @param removeActiveHotline
   * @return Variant Definition Header in String format
   * @throws Exception
   */
  public String formVariantDefinitionHeader(Context context,MapList objects,StringList includedTypes, boolean charsetFlag,boolean removeActiveHotline) throws Exception{
  	String acceptLanguage = "en-us,mx;q=0.8,zh-hk;q=0.5,en;q=0.3";
      if (charsetFlag) {
          acceptLanguage = context.getSession().getLanguage();
      }

      String bundle = "emxApparelAcceleratorStringResource";
  	Map typeFilterMap = new HashMap();
  	Set setTypeList = new HashSet();
  	// Collects the distinct types so that the property lookups below run once per type.
  	for(int i=0; i<objects.size(); i++)
    {
        Map objectData = (Map)objects.get(i);
        setTypeList.add((String)objectData.get(DomainConstants.SELECT_TYPE));
    }
  	Map effectivityFilters = new HashMap();
  	for (Iterator typeIterator = setTypeList.iterator(); typeIterator.hasNext();) {
  		String type = (String) typeIterator.next();
  		String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
  		String filterName=null;
        // A type with no effectivity property is skipped for the label map, and its objects can
        // only be matched through the fallbacks below.
        try{
 			filterName = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Effectivity."+ aliasType);
        }catch(Exception e)
        {
           // No Effectivity defined for this Type			
        }
        // Maps each effectivity label to its type. If two types share a label, the one iterated
        // last wins, and HashSet order is not fixed.
        if(filterName!= null && !"".equals(filterName))
        	effectivityFilters.put(filterName, type);

        // "attribute_" entries are symbolic names and become "attribute[<schema name>]" selects.
        // Other entries are used as selects directly, so the objects must carry those keys.
        String displayFieldsStr = EnoviaResourceBundle.getProperty(context, "emxApparel.DisplayFields."+ aliasType);
        StringList displayFields = ApparelUtil.split(displayFieldsStr,",");
        StringList selectList = new StringList();
        for(int j=0;j<displayFields.size();j++){
        	String displayFiled = (String)displayFields.get(j);
        	if(displayFiled.startsWith("attribute_")){
        		String schemaDisplayField = PropertyUtil.getSchemaProperty(context,displayFiled);
    			selectList.add("attribute["+schemaDisplayField+"]");
    		}
        	else
        	{
        		selectList.add(displayFiled);
        	}
        }
        typeFilterMap.put(type, selectList);
    }

  	Map typeStrMap = new HashMap();
  	for(int i=0;i<objects.size();i++)
  	{
  		Map objMap = (Map)objects.get(i);
  		String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  		String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  		StringList displayFields = (StringList)typeFilterMap.get(type);
  		StringBuffer value = new StringBuffer(50);
  		String filterValue = "";
  		for(int j=0;j<displayFields.size();j++)
  		{
  			String displayField = (String)objMap.get((String)displayFields.get(j));
  			if(j!=0)
  				value.append(" ");
  			value.append(displayField);
  		}
  		filterValue = value.toString();
  		String typeName = type;
  		if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT))
  			typeName = name;
  		// Keeps one display string per object under its type, in object order, with display fields
  		// joined by a space.
  		UIHandler.addValueAsArrayList(typeStrMap, type, filterValue);
  	}
  	StringBuffer bomVariantTitle = new StringBuffer(200);
  	for(int k=0;k<includedTypes.size();k++)
  	{
  		String variantDefinitionName = "";
  		String variantDefinitionFilter = "";
  		String filterDisplayName = (String)includedTypes.get(k);
  		// The label maps to a type through "emxApparel.BOM.EffectivityType.<label>". Spaces in the
  		// schema name become underscores to form the framework type key.
  		String schemaRelateExpType = PropertyUtil.getSchemaProperty(context, EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.EffectivityType."+ filterDisplayName));
  		String schemaRelateExpTypeAppended = schemaRelateExpType.replaceAll(" ", "_");
	    variantDefinitionFilter=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), "emxFramework.Type."+ schemaRelateExpTypeAppended );
	    // A result that still starts with the key prefix is treated as untranslated, and the raw
	    // schema name is shown instead.
	    if(variantDefinitionFilter.startsWith("emxFramework.Type")){
	    	variantDefinitionFilter=schemaRelateExpType;
	    }
			
  		variantDefinitionName = (String)effectivityFilters.get(filterDisplayName);
  		String value  = "";
  		// In line-break mode the " | " separators are dropped, and each entry ends with a break
  		// instead.
  		if(!removeActiveHotline && k!=0)
    		bomVariantTitle.append(" | ");
  		bomVariantTitle.append(variantDefinitionFilter);
  		bomVariantTitle.append(":");
  		bomVariantTitle.append(" ");
  		// No type carries this label. The first Dimension Option named after the label is used.
  		// Failing that, the revisions of Dimension Elements whose schema name, with spaces
  		// removed, equals the label are joined with ",".
  		if(variantDefinitionName == null ){
  			boolean found = false; 
  			for(int j=0;j<objects.size();j++)
  			{
  				Map objMap = (Map)objects.get(j);
  				String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  				String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  				String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
  				if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_OPTION) && name.equals(filterDisplayName))
  				{
  					// ALL and BASE are shown with their localized labels
  					if("ALL".equals(rev) || ("BASE".equals(rev))){
  						String cffValue = "emxApparel.CFF."+rev;
  						value=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), cffValue);
  					}else{
  						value = rev;
  					}
  					bomVariantTitle.append(value);
  					found =true;
  					break;
  				}
  				
  			}
  			if(!found)
  			{
  				StringList valuesList = new StringList();
  				for(int j=0;j<objects.size();j++)
  				{
  					Map objMap = (Map)objects.get(j);
  	  			String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  	  			String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  	  			String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
  	  			if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT)){
  	  				String schemaRelateExpTypeElement = PropertyUtil.getSchemaProperty(context, name);
  	  				
  	  			if(schemaRelateExpTypeElement.replaceAll(" ", "").equals(filterDisplayName))
  	  				{	  				
  	  					valuesList.addElement(rev);
  	  				}
  	  			}
  				}
  				for(int j=0;j<valuesList.size();j++)
  				{
  					String revision = (String)valuesList.get(j);
  					if(j!=0)
  						bomVariantTitle.append(",");
  					bomVariantTitle.append(revision);
  					
  				}
  			}
  			
  		}else{
  			// The label has a type but no object of that type is present, so it falls back to the
  			// Dimension Option lookup by name.
  			ArrayList valuesList = (ArrayList)typeStrMap.get(variantDefinitionName);
  			if(valuesList == null){
  				for(int j=0;j<objects.size();j++)
  				{
  					Map objMap = (Map)objects.get(j);
  	  			String type = (String)objMap.get(DomainConstants.SELECT_TYPE);
  	  			String name = (String)objMap.get(DomainConstants.SELECT_NAME);
  	  			String rev = (String)objMap.get(DomainConstants.SELECT_REVISION);
  	  			if(type.equals(ApparelDomainConstants.TYPE_DIMENSION_OPTION) && name.equals(filterDisplayName))
  	  			{
  	  				if("ALL".equals(rev) || ("BASE".equals(rev))){
  	  					String cffValue = "emxApparel.CFF."+rev;
  	  					value=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), cffValue);
  	  				}else{
  	  					value = rev;
  	  				}
  	  				bomVariantTitle.append(value);
  	  				break;
  	  			}
  				}
  			}else{
  				int count = 0;
  				for(int j=0;j<valuesList.size();j++)
  				{
  					String displayField = (String)valuesList.get(j);
  					if(count!=0)
  						bomVariantTitle.append(",");
  					
  					// ALL and BASE are replaced by their localized "emxApparel.CFF." labels, while
  					// other values are shown as they are.
  					if("ALL".equals(displayField) || ("BASE".equals(displayField))){
  						String cffValue = "emxApparel.CFF."+displayField;
  						displayField=EnoviaResourceBundle.getProperty( context, bundle,context.getLocale(), cffValue);
  					}
  					bomVariantTitle.append(displayField);
  					count++;
  				}
  			}
  		}
  		if(removeActiveHotline){
    		bomVariantTitle.append("<br></br>");
    	}
  	}
	return bomVariantTitle.toString();
  }
  
/**
 * 
 * Update the operationMap(Cache) with Value for Copy Selection
 * 
 * @param context
 * @param request
 * @param servletContext
 * @throws Exception
 */
  public void updateOperationMapForCopySel(Context context, HttpServletRequest request, ServletContext servletContext) throws Exception {
		try {
			String styleId = request.getParameter("productId");
			String objectId = request.getParameter("materialIds");
			String copyRMIds = request.getParameter("copyRMIds");
			
			DomainObject domCC = DomainObject.newInstance(context, styleId);
	       	MapList mlCC = domCC.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES,
	       			ApparelDomainConstants.TYPE_CUSTOMER_CHOICE, new StringList("id"), null,
	       			false, true, (short)1, "", "", 0);
			
			// The operation map is cached per style. It must already exist in the cache, because a
			// missing map fails on the first put.
			String cacheNamespace = "operationMap"+styleId;
			Map operationMap = (Map) CacheUtil.getCacheObject(context, cacheNamespace);
			StringList copyRMIdsList = new StringList();
			 if (objectId != null && objectId.length() > 0) {
        	 	// "materialIds" is split on "||" and "copyRMIds" on ",", and the two are paired by
        	 	// position. "copyRMIds" needs at least as many entries as "materialIds".
        	 	String[] objectIds = ApparelUtil.splitStringToArray(objectId, "||");
        	 	String[] copyMatIds = copyRMIds.split(",");
        	 	for (int i = 0; i < objectIds.length; i++) {
        	 		String matId = objectIds[i];
        	 		String copyMatId = copyMatIds[i];
        	 		copyRMIdsList.add(copyMatId);
        	 		// "BLANKPMDTMRANGE" marks every customer choice and TRIMSIZE as "true" for
        	 		// that copy. Any other material marks them "false". Keys have the form
        	 		// "<copyId>||<choiceId>".
        	 		if ("BLANKPMDTMRANGE".equals(matId)) {
	        	 		for(int j=0;j < mlCC.size();j++){
		        			Map esPurchaseBOMObjectInfo = (Map)mlCC.get(j);
		    				String customerClassId = (String)esPurchaseBOMObjectInfo.get(DomainConstants.SELECT_ID);
		        			operationMap.put(copyMatId+"||"+customerClassId, "true");
	        			}
	        	 		operationMap.put(copyMatId+"||"+"TRIMSIZE", "true");
        	 		} else {
        	 			for(int j=0;j < mlCC.size();j++){
			    			Map esPurchaseBOMObjectInfo = (Map)mlCC.get(j);
			    			String customerClassId = (String)esPurchaseBOMObjectInfo.get(DomainConstants.SELECT_ID);
			    			operationMap.put(copyMatId+"||"+customerClassId, "false");
						}
        	 			operationMap.put(copyMatId+"||"+"TRIMSIZE", "false");
        	 		}
        	 	}
			}
			// Replaces any copy list stored by an earlier call.
			operationMap.put("copyRMIdsList",copyRMIdsList);
			CacheUtil.setCacheObject(context, "operationMap"+styleId, operationMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Get the BOM Coloring Method from Property Key
     * "emxApparel.BOM.colorway.Option"
     * 
     * @param context
     * @return String
     */ 
	public String getBOMColoringMethod(Context context) throws Exception {
		
		String coloringMethod = "1";
		
		try {
			// The method is read from the property once and then served from the cache, so a later
			// property change shows only after the cache entry is cleared.
			coloringMethod = CacheUtil.getCacheString(context, "apparelStyleBOMNamespace.BOMColoringMethod");
			if(coloringMethod==null || "".equals(coloringMethod)) {
				StringList coloringOptions = new StringList();
				coloringOptions.add("1");
				coloringOptions.add("2");
				coloringOptions.add("3");
				coloringOptions.add("4");
				coloringMethod = EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.colorway.Option");
				// Only "1" to "4" are accepted. Any other or missing value falls back to "1".
				if(!coloringOptions.contains(coloringMethod)) {
					coloringMethod = "1";
				}
				CacheUtil.setCacheObject(context,"apparelStyleBOMNamespace.BOMColoringMethod", coloringMethod);
			}
		}catch(Exception e) {
			throw e;
		}
		
		return coloringMethod;
	}
	
	/**
	 * getExcludedTypeName 
	 * Get the Type Name of the Style Specific Policies 
	 * to exclude while Obsoleting the Current Main Materials (RS).
	 * "key" from request contains the policy symbolic names seperated by comma (,),
	 * this will convert symbolic name to type string.
	 * @param context
	 * @param request
	 * @return JSONArray
	 * @throws Exception
	 */
	public JSONArray getExcludedTypeName(Context context,HttpServletRequest request) throws Exception {
		JSONArray excludeTypeFromRelease = (JSONArray)CacheUtil.getCacheObject(context,"apparelStyleBOMNamespace.excludedTypesForStyleSpecificPolicy");
		
		// The request's "key" is read only while the cache entry is missing or empty. Once a
		// non-empty array is cached, later calls return it whatever key they pass.
		if(excludeTypeFromRelease==null || excludeTypeFromRelease.length()<1) {
			excludeTypeFromRelease = new JSONArray();
			String excludePolicy = request.getParameter("key");
			// "key" must be present because split is called on it directly. Empty entries between
			// commas are skipped.
			String[] policies = excludePolicy.split("\\,");
			for (int i = 0; i < policies.length; i++) {
				String policy = policies[i];
				String type = "";
				if(policy!=null && !"".equals(policy)) {
					// Each symbolic name is stored as its schema name.
					type = PropertyUtil.getSchemaProperty(context,policy);
					excludeTypeFromRelease.put(type);
				}
			}
			CacheUtil.setCacheObject(context,"apparelStyleBOMNamespace.excludedTypesForStyleSpecificPolicy", excludeTypeFromRelease);
		}
		return excludeTypeFromRelease;
	}
}
