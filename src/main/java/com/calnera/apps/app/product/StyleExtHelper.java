/*
 * Static helpers that back product table, form and action callbacks. Each one takes a JPO-packed
 * argument array, unpacks its own map, and reads or writes business objects through DomainObject.
 * The measurement-chart rows carry sample-size checkboxes. The country methods turn the checkboxes
 * rendered by one method into child objects in another. They also list related countries of import
 * and tariff codes, and format column values as HTML or as plain text for CSV export. The other
 * methods store the packing unit of measure and a computed volume. The class keeps no mutable
 * state and cannot be instantiated, so the only state shared between methods is the schema names
 * resolved once at class load.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxAttr;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.StringElement;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.input;

public final class StyleExtHelper{
	public static final int INDEX_OBJECT_ID = 0;
	public static final int INDEX_TYPE = 1;
	public static final int INDEX_NAME = 2;
	public static final int INDEX_VAULT = 3;
	public static final int INDEX_WHERE = 4;
	public static final int INDEX_FILTER_EXPRESSION = 5;
	public static final int INDEX_SEARCH_PARAM = 6;
	public static final int INDEX_ADDITIONAL_SEARCH_PARAM = 7;
	public static final int INDEX_QUERY_LIMIT = 8;
	/**
	 * Schema names are resolved once, when the class loads. Each SELECT_ string wraps an attribute
	 * name in attribute[...], so the same string is used both as the select and as the key for
	 * reading the value back from each result map.
	 */
	private static final String ATTRIBUTE_BASE_SIZE = PropertyUtil.getSchemaProperty("attribute_BaseSize");
	private static final String ATTRIBUTE_CURRENT_SIZES = PropertyUtil.getSchemaProperty("attribute_CurrentSizes");
	private static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
	private static final String SELECT_BASE_SIZE = "attribute[" + ATTRIBUTE_BASE_SIZE + "]";
	private static final String SELECT_CURRENT_SIZES = "attribute[" + ATTRIBUTE_CURRENT_SIZES + "]";
	private static final String SELECT_MARKETING_NAME = "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";
	private static final String ATTRIBUTE_IS_VERSION = PropertyUtil.getSchemaProperty("attribute_IsVersion");
	private static final String ATTRIBUTE_USE_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty("attribute_UseMeasurementCharts");
	private static final String RELATIONSHIP_PRODUCT_VERSION = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
	/**
	 * The table's report format parameter is compared with this CSV value to choose plain text
	 * output instead of HTML markup.
	 */
	private static final String REPORT_FORMAT = "reportFormat";
	 private static final String CSV  ="CSV";

	private StyleExtHelper(){
	}
	/**
	 * Builds one row per measurement chart connected to each product. The products come from the
	 * pipe-separated selectedObjects when it holds ids; otherwise the single objectId is used. A
	 * product with no charts still gets a single row that holds only its id, so every requested
	 * product appears at least once in the returned list.
	 */
	public static MapList getProductDetailWithMC(Context context, String[] args) throws Exception{
		HashMap map           = (HashMap)JPO.unpackArgs(args);
		HashMap mpForSave     = new HashMap();
		MapList ml            = new MapList();
		String objectId       = "";
		String selectedObjects = (String) map.get("selectedObjects");
		// The empty-string and "null"-text tests all mean that nothing was selected, so only
		// objectId is processed. "".equals is safe to call when the value is null.
		if("".equals(selectedObjects) || null == selectedObjects || "null".equalsIgnoreCase(selectedObjects)){
		     objectId       = (String) map.get("objectId");
		
		mpForSave.put("id", objectId);
		DomainObject dObject  = DomainObject.newInstance(context, objectId);
		
		// A version object whose IsVersion and UseMeasurementCharts flags are both "true" takes
		// its charts from the object that connects to it through the product version relationship.
		// Either flag missing or false keeps the object itself.
		String isVersionFlagValue = dObject.getAttributeValue(context,ATTRIBUTE_IS_VERSION);
		if(isVersionFlagValue != null && isVersionFlagValue.equalsIgnoreCase("true")){
	    	   String useMCFlagValue = dObject.getAttributeValue(context,ATTRIBUTE_USE_MEASUREMENT_CHART);	
	         if(useMCFlagValue != null && useMCFlagValue.equalsIgnoreCase("true"))
	         {	
	         	dObject= DomainObject.newInstance(context,dObject.getInfo(context,"to["+RELATIONSHIP_PRODUCT_VERSION+"].businessobject.id"));
	         }
	     }
		
		StringList objSelectStmts = new StringList(6);
		objSelectStmts.add("id");
		objSelectStmts.add("name");
		objSelectStmts.add(SELECT_MARKETING_NAME);
		objSelectStmts.add(SELECT_CURRENT_SIZES);
		objSelectStmts.add(SELECT_BASE_SIZE);
		
		StringList relSelectStmts = new StringList(1);
		relSelectStmts.add("id[connection]");
		// The false/true pair follows relationships outward from the product only, one level deep,
		// with no where clauses. Each chart comes back with id, name, marketing name, current
		// sizes and base size.
		MapList mcList = dObject.getRelatedObjects(context,
				PropertyUtil.getSchemaProperty(context,"relationship_ProductMeasurement"),
				PropertyUtil.getSchemaProperty(context,"type_MeasurementChart"),
				objSelectStmts,
				relSelectStmts,
				false,
				true,
				(short)1,
				"",
				"");
		int mcListSize = mcList.size();
		if(mcList != null && mcListSize > 0){
			for (int i = 0; i < mcListSize; i++){
				Map mcInfo  = (Map) mcList.get(i);
				String mcId = (String)mcInfo.get("id");
				String currentSizes = (String)mcInfo.get(SELECT_CURRENT_SIZES);
				String baseSize     = (String)mcInfo.get(SELECT_BASE_SIZE);
				StringBuffer sb     = new StringBuffer();
				MapList sampleSizes = new MapList();
				// A chart with no current sizes still yields a row, but its SampleSize HTML is an
				// empty string.
				if(currentSizes.equals("")){
					//do nothing
				}else{
				String strSize      = "";
				// The tokenizer splits on "|" and skips empty tokens, so "S||M|L" yields S, M and
				// L.
				StringTokenizer st  = new StringTokenizer(currentSizes,"|");
				while (st.hasMoreTokens())
				{
					String size    = st.nextToken();
					Map map1       = new HashMap();
					map1.put("size",size);
					sampleSizes.add(map1);
				}

				for (int p=0; p < sampleSizes.size(); p++){
					String size = (String)((Map)sampleSizes.get(p)).get("size");
					String check = "";
					// The base size is matched without regard to case. For example, current sizes
					// "S|M|L" with base size "m" produce three checkboxes, and only M is
					// pre-checked.
					if(size.equalsIgnoreCase(baseSize))
					{
						check = "checked";
					}
					// The name keeps the size untrimmed, while the visible label and the hidden
					// value use the trimmed size. Both are XML-escaped because they are placed
					// inside HTML.
					String sizeName  = EscapeChars.forXML(size);
					String sizeLabel = EscapeChars.forXML(size.trim());
					// The chart index is built into each field name so that equal sizes on
					// different charts stay apart. Chart 1 with size M gives checkbox
					// checkSize_1_M, and a hidden field 1_M whose value is M.
					sb.append("<input type=checkbox name=\"checkSize_"+i+"_"+sizeName+"\" align=center "+check+">"+sizeLabel+"<br>");
					sb.append("<input type=hidden name=\""+i+"_"+sizeName+"\" value=\""+sizeLabel+"\"><br>");
				}
				}
				// Each row gets its own copy of the base map. Rows for several charts of one
				// product then share the id but not their chart fields.
				Map newMpForSave = new HashMap(mpForSave);
				newMpForSave.put("id[connection]",null);
				newMpForSave.put("MeasurementChartID", (String)mcInfo.get("id"));
				newMpForSave.put("MeasurementChart", (String)mcInfo.get(SELECT_MARKETING_NAME));
				newMpForSave.put("SampleSize",sb.toString());
				ml.add(newMpForSave);
			}
		}else{
			ml.add(mpForSave);
		}
		}else{
			// Same processing as above, repeated for each selected id. The chart index i restarts
			// at 0 for every product, so field names are unique only within one product's charts.
			StringList selectedIds = FrameworkUtil.split(selectedObjects, "|");
			for (int k = 0; k < selectedIds.size(); k++){
			objectId = (String) selectedIds.get(k);
			
			HashMap mpSelected = new HashMap();
			mpSelected.put("id", objectId);
			DomainObject dObject  = DomainObject.newInstance(context, objectId);
			
			String isVersionFlagValue = dObject.getAttributeValue(context,ATTRIBUTE_IS_VERSION);
			if(isVersionFlagValue != null && isVersionFlagValue.equalsIgnoreCase("true")){
		    	   String useMCFlagValue = dObject.getAttributeValue(context,ATTRIBUTE_USE_MEASUREMENT_CHART);	
		         if(useMCFlagValue != null && useMCFlagValue.equalsIgnoreCase("true"))
		         {	
		         	dObject= DomainObject.newInstance(context,dObject.getInfo(context,"to["+RELATIONSHIP_PRODUCT_VERSION+"].businessobject.id"));
		         }
		     }
			
			StringList objSelectStmts = new StringList(6);
			objSelectStmts.add("id");
			objSelectStmts.add("name");
			objSelectStmts.add(SELECT_MARKETING_NAME);
			objSelectStmts.add(SELECT_CURRENT_SIZES);
			objSelectStmts.add(SELECT_BASE_SIZE);
			
			StringList relSelectStmts = new StringList(1);
			relSelectStmts.add("id[connection]");
			MapList mcList = dObject.getRelatedObjects(context,
					PropertyUtil.getSchemaProperty(context,"relationship_ProductMeasurement"),
					PropertyUtil.getSchemaProperty(context,"type_MeasurementChart"),
					objSelectStmts,
					relSelectStmts,
					false,
					true,
					(short)1,
					"",
					"");
			int mcListSize = mcList.size();
			if(mcList != null && mcListSize > 0){
				for (int i = 0; i < mcListSize; i++){
					Map mcInfo  = (Map) mcList.get(i);
					String mcId = (String)mcInfo.get("id");
					String currentSizes = (String)mcInfo.get(SELECT_CURRENT_SIZES);
					String baseSize     = (String)mcInfo.get(SELECT_BASE_SIZE);
					StringBuffer sb     = new StringBuffer();
					MapList sampleSizes = new MapList();
					if(currentSizes.equals("")){
						//do nothing
					}else{
					String strSize      = "";
					StringTokenizer st  = new StringTokenizer(currentSizes,"|");
					while (st.hasMoreTokens())
					{
						String size    = st.nextToken();
						Map map1       = new HashMap();
						map1.put("size",size);
						sampleSizes.add(map1);
					}

					for (int p=0; p < sampleSizes.size(); p++){
						String size = (String)((Map)sampleSizes.get(p)).get("size");
						String check = "";
						if(size.equalsIgnoreCase(baseSize))
						{
							check = "checked";
						}
						String sizeName  = EscapeChars.forXML(size);
						String sizeLabel = EscapeChars.forXML(size.trim());
						sb.append("<input type=checkbox name=\"checkSize_"+i+"_"+sizeName+"\" align=center "+check+">"+sizeLabel+"<br>");
						sb.append("<input type=hidden name=\""+i+"_"+sizeName+"\" value=\""+sizeLabel+"\"><br>");
					}
					}
					// The copy comes from this product's own map, so each row carries the id of
					// the product it was built from.
					Map newMpForSave = new HashMap(mpSelected);
					newMpForSave.put("id[connection]",null);
					newMpForSave.put("MeasurementChartID", (String)mcInfo.get("id"));
					newMpForSave.put("MeasurementChart", (String)mcInfo.get(SELECT_MARKETING_NAME));
					newMpForSave.put("SampleSize",sb.toString());
					ml.add(newMpForSave);
				}
			}else{
				// A selected product with no charts contributes a row holding only its id.
				ml.add(mpSelected);
			}
			}
		}
		return ml;
	}

  /**
   * Creates a child object for every country ticked in the form. The form fields are named COO0,
   * COO1 and so on, and the children are added under each target row, which comes from rowIds or
   * else the single objectId. When no country is ticked, it returns Action STOP and an alert
   * message key. Otherwise the returned map is empty, and all creations happen inside one
   * transaction.
   */
  public static HashMap<String,String> addProductCountryOfImport(Context context,String[] args) throws Exception{
      DomainObject fromObject   = null;
      HashMap returnMap         = new HashMap();
      try {
          Map programMap              = (Map) JPO.unpackArgs(args);
          Map paramMap                = (Map)programMap.get("paramMap");
          String  fromObjectId        = (String)paramMap.get("objectId");
          String  objectIds           = (String)paramMap.get("rowIds");
          if(objectIds != null)
          {
        	  // Row ids may arrive separated by pipes or commas. Pipes are turned into commas so a
        	  // single split handles both forms.
        	  objectIds   = objectIds.replace("|",",");
          }
          String  arObjectId[]		  = objectIds==null?new String[]{fromObjectId}:objectIds.split(",");
          StringList destinationCountries = new StringList();
          if(paramMap == null){
          return returnMap;
          }
          // The scan runs up to the larger of the two choice counts, so every checkbox index that
          // may have been rendered is read. With 40 origin choices and 45 import choices, fields
          // COO0 to COO44 are checked. Empty or missing fields are ignored.
          int numCOO                  = mxAttr.getChoices(context,ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN).size();
          StringList partCOI_A        = mxAttr.getChoices(context,StyleExtConstants.ATTR_COUNTRY_OF_IMPORT);
          if(numCOO < partCOI_A.size())
          {
             numCOO = partCOI_A.size();
          }

          for(int numTran = 0; numTran < numCOO; numTran++){
              String val  = (String)paramMap.get("COO"+numTran);
              if(val != null && !val.equals("")){
                  destinationCountries.add(val);
              }
          }

        int iDesCtySz = destinationCountries.size();
        if(iDesCtySz == 0){
          returnMap.put("Action" , "STOP");
          returnMap.put("Message", "emxSourcingAccelerator.Alert.SelectCountry");
        }
        else{
          StringList selectStmts          = new StringList();
          HashSet     countryLst          = new HashSet();
          HashSet     sourceObjSet        = new HashSet();
          int         iSize               = arObjectId.length;
          // One transaction covers every target row. All new objects are committed together below,
          // or aborted together in the catch block.
          ContextUtil.startTransaction(context,true);
          for(int number=0; number<iSize; number++) {
              fromObjectId            = arObjectId[number];
              fromObject              = DomainObject.newInstance(context,fromObjectId);
              DomainObject toObject2  = null;
              String strCOO_A         = "";
              String strCOI_A         = "";
              String objectType       = fromObject.getInfo(context,"type");
	      String newAttrib        = "";
	      String newRel           = "";
	      // HTS and country-of-import rows get new HTS objects carrying a country of origin. Any
	      // other type gets new country-of-import objects carrying a country of import.
	      if(objectType.equals(StyleExtConstants.TYPE_PRODUCT_HTS) || objectType.equals(StyleExtConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT) ){
                strCOI_A        = "type_ProductHTS";
		newAttrib       =ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN;
	        newRel          = StyleExtConstants.REL_PRODUCT_HTS;
              }else{
                strCOI_A        = "type_ProductCountryOfImport";
		newAttrib       = StyleExtConstants.ATTR_COUNTRY_OF_IMPORT;
		newRel          = StyleExtConstants.REL_PRODUCT_COUNTRY_OF_IMPORT;
              }

	      // For an HTS row, the parent on the from side of the HTS relationship becomes the object
	      // the new children attach to, so siblings are added to the same parent. A
	      // country-of-import row keeps itself as that object.
	      if(objectType.equals(StyleExtConstants.TYPE_PRODUCT_HTS)){
                    fromObjectId       = fromObject.getInfo(context, "to["+newRel+"].from.id");
                    fromObject         = DomainObject.newInstance(context,fromObjectId);
                    newRel             = StyleExtConstants.REL_PRODUCT_HTS;
                    newAttrib          = ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN;
                    strCOI_A           = "type_ProductHTS";
	      }
              
              selectStmts = SelectsStringListHelper.getOIDObjectSelectList();
              selectStmts.add("attribute[" + ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN + "]");
              // skip source objects which have already been processed.
              if(!sourceObjSet.add(fromObjectId))
            	  continue;
              countryLst      = new HashSet();
              // Existing countries always come from the country-of-origin attribute of the HTS
              // children one level below, whichever type is about to be created.
              MapList relInfo = fromObject.getRelatedObjects(context,
                          StyleExtConstants.REL_PRODUCT_HTS,
                          StyleExtConstants.TYPE_PRODUCT_HTS,
                          selectStmts,
                          SelectsStringListHelper.getEmptySelectList(),
                          false,
                          true,
                          (short)1,
                          "",
                          "",
                          0);
              int icSz    = relInfo.size();
              for (int i = 0; i < icSz; i++)
            	  countryLst.add((String)((Map)relInfo.get(i)).get("attribute[" + ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN + "]"));
              for (int iCOO = 0; iCOO < iDesCtySz; iCOO++){
                  strCOO_A       = (String)destinationCountries.get(iCOO);
                  if(strCOO_A != null && !strCOO_A.equals("")){
                	  // The set stops a country from being created twice, whether it already
                	  // exists or is ticked again. With existing {X} and selection {X, Y}, only a
                	  // Y object is created.
                	  if(countryLst.add(strCOO_A))  {
	              	   // The new object gets an automatic name of the chosen symbolic type, under
	              	   // the given policy and vault. It then gets its country attribute and is
	              	   // connected from the parent through the chosen relationship.
	              	   String newObjectId = FrameworkUtil.autoName(context,strCOI_A, "","policy_AttributeGroup","vault_eServiceProduction","1");
	                      toObject2  = DomainObject.newInstance(context,newObjectId);
	                      toObject2.setAttributeValue(context,newAttrib,strCOO_A);
	                      fromObject.addToObject(context,new RelationshipType(newRel),newObjectId);
                	  }
                  }
              }
          }
           ContextUtil.commitTransaction(context);
        }
      }catch (Exception e){
          // On any failure, the open transaction is aborted, so none of the objects created so far
          // persist. The exception is then logged and rethrown.
          if(context.isTransactionActive()){
             ContextUtil.abortTransaction(context);
          }
          LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
          throw e;
      }
      return returnMap;
  }

  /**
   * Renders one checkbox per country-of-import choice, in sorted order. The value is the raw
   * choice and the label is its translation into the session language. addProductCountryOfImport
   * reads these fields back by the COO index and stores the checkbox value.
   */
  public static String getCountryOfImportNamesHTML(Context context,String [] args) throws Exception {

      StringList  countries = mxAttr.getChoices(context, StyleExtConstants.ATTR_COUNTRY_OF_IMPORT);
      countries.sort();
      HTMLSnippet table     = new HTMLSnippet(new ElementContainer());
      ElementContainer ec   = (ElementContainer)table.getContainedElement();
      String country        = "";
      for(int i=0; i<countries.size(); i++)
      {
          country   = i18nNow.getRangeI18NString( StyleExtConstants.ATTR_COUNTRY_OF_IMPORT,
                                                  (String)countries.get(i),
                                                  context.getSession().getLanguage());

          ec.addElement(new input("checkbox","COO"+i,(String)countries.get(i)));
          ec.addElement(new StringElement(country));

          ec.addElement(new br());
      }
      return table.toString();
    }
    
    /**
     * Lists rows related to a product. If the object is a kind of product it is used directly. If
     * it is a part, the product connected to it through product EBOM is used instead. A Product
     * Set returns its related parts and products; any other type returns its country-of-import
     * objects up to three levels down.
     */
    public static MapList getProductRelatedCOI(Context context,String []args)throws Exception
    {
        Map paramMap = (Map)JPO.unpackArgs(args);
        String objectId = (String)paramMap.get("objectId");
        DomainObject obj= new DomainObject(objectId);
        MapList result=new MapList();
        DomainObject prdObject=null;
        try
        {

            prdObject=DomainObject.newInstance(context,objectId);
            // Opening the object here pairs with the close in the finally block.
            prdObject.openObject(context);
            /**
             * To Populate Map like OOTB table need to check the object type
             */
              String type = "";
              String name = "";
           
            ExpressionBuilder eb = new ExpressionBuilder();
            String mktgName = eb.attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
            StringList busSelect = new StringList();
            busSelect.add(mktgName);
            busSelect.add("type");
            busSelect.add("id");
            StringList relSelect = new StringList(1);
            StringList busSelects = new StringList(1);
            busSelects.addElement("id");
            relSelect.addElement("id[connection]");
            if(prdObject.isKindOf(context, StyleConstants.TYPE_PRODUCTS)){
                Map map = prdObject.getInfo(context,busSelect);
                type = (String)map.get("type");
                name = (String)map.get(mktgName);
            }else if(obj.isKindOf(context, DomainConstants.TYPE_PART)){
                // The connected product's id replaces prdObject. Its type and marketing name also
                // drive the branch below.
                Map map = obj.getRelatedObject(context, ApparelSourcingDomainConstants.REL_PRODUCT_EBOM, false, busSelect, null);
                prdObject = DomainObject.newInstance(context, (String)map.get("id"));
                type = (String)map.get("type");
                name = (String)map.get(mktgName);
            }
            
            // When neither kind test matched, type stays empty, so the country-of-import branch
            // runs on the original object.
            if(ProductEnhanceConstants.TYPE_PRODUCT_SET.equals(type)){
                StringList olst=new StringList();
                olst.add(ApparelDomainConstants.SELECT_MARKETING_NAME);
                olst.add("id");
                olst.add("type");
                olst.add("name");
                List rellist = new ArrayList();
                rellist.add("id[connection]");
                
                String relAttrSelect = "";
                StringBuilder relPattern = new StringBuilder();
                relPattern.append(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM);
                relPattern.append(",");
                relPattern.append(DomainConstants.RELATIONSHIP_EBOM);

                StringBuilder objectPattern = new StringBuilder();
                objectPattern.append(DomainConstants.TYPE_PART);
                objectPattern.append(",");
                objectPattern.append(StyleConstants.TYPE_PRODUCTS);
                // Both directions, up to three levels, across both product EBOM and EBOM, with
                // parts and products allowed as targets.
                List relatedList = prdObject.getRelatedObjects(context,
                		relPattern.toString(), 
                		objectPattern.toString(), 
                    olst,
                    null, 
                    true, 
                    true, 
                    (short)3, 
                    "", 
                    "", 0);

                
                HashMap map;
                int icnt=0;
                for (Iterator i = relatedList.iterator(); i.hasNext();) {
                    Map objInfo=    (Map)i.next();
                    map=new HashMap();
                    // Only rows with a non-empty value under this key are kept, and they are
                    // marked read-only. icnt counts the kept rows, so add(icnt, map) appends them
                    // in traversal order.
                    String value = (String)objInfo.get("attribute[Marketing Name]");
                    if(!value.isEmpty()){
                        map.put("id", objInfo.get("id"));
                        map.put("name", objInfo.get("name"));
                        map.put(ApparelDomainConstants.SELECT_MARKETING_NAME,value );
                        map.put("RowEditable", "readonly");
                        map.put("type", objInfo.get("type"));
                        result.add(icnt, map);
                        icnt++;
                    }
                }
                
            }else{
                // Country-of-import objects are returned with their own id and the connection id,
                // found from this object outward.
                result=prdObject.getRelatedObjects(context,StyleExtConstants.REL_PRODUCT_COUNTRY_OF_IMPORT,
                    StyleExtConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT, busSelects, relSelect, false, true,
                    (short)3, "", "", 0);
            }
            
        }
        catch(Exception e)
        {

            ContextUtil.abortTransaction(context);
            LogUtil.error(StyleExtConstants.PACKAGE_NAME,e.toString(), e);
            throw new Exception(e.getMessage());

        }
        finally{
            if(prdObject.isOpen()){
                prdObject.closeObject(context,true);
            }
        }
        return result;
    }
    
      /**
       * Finds the tariff codes connected to a quota category chosen by name. The name comes from
       * additionalSearchParam when isAdditional parses as true. Otherwise it is the quota category
       * attribute of the object on the from side of the HTS relationship. A missing objectId gives
       * an empty list.
       */
      public static MapList getHTSNumbersForDisplay(Context context,String args[])throws Exception{
          String objectId = "";
          try{
          Map paramMap = (Map)JPO.unpackArgs(args);
          objectId=(String)paramMap.get("objectId");
          if(objectId==null || objectId.length()==0){
        	  return new MapList();
          }
          
          DomainObject prdObject=DomainObject.newInstance(context,objectId);
          MapList resultHTSList=new MapList();
          String name="";
          String isAdditionalTableCall =(String)paramMap.get("isAdditional");
          
          if(isAdditionalTableCall != null && Boolean.parseBoolean(isAdditionalTableCall)){ 		   // a call from the additional search table takes the name from the search parameter
        	    name = (String)paramMap.get("additionalSearchParam") ;
          }else{
          		name=prdObject.getInfo(context,"to["+StyleExtConstants.REL_PRODUCT_HTS+"].from.attribute["+StyleExtConstants.ATTR_QUOTA_CATEGORY+"]");
          }
          
          // a quote in the name would break out of the where clause
          if(name != null && name.indexOf('\'') >= 0){
        	  return new MapList();
          }
          
          String typePattern = StyleExtConstants.TYPE_QUOTA_CATEGORY;
          String namePattern = "*";
          // The name is placed between single quotes in the where clause, which is why the quote
          // check above must run first.
          String whereExpression = "name == '" + name + "'";
      
          StringList objectSelects = new StringList();
          objectSelects.add("id");
          MapList mList =   DomainObject.findObjects(context, typePattern, namePattern, whereExpression, objectSelects);
          
          
          // When several quota categories share the name, only the first match is used.
          if(mList != null && mList.size() > 0) {
        	  DomainObject quotaCategoryObj=DomainObject.newInstance(context,(String)((Map)mList.get(0)).get("id"));
        	  boolean getTo=true;
              boolean getFrom=false;
              StringList relSelect=new StringList();
              relSelect.add("id");
              relSelect.add("name");
        	  // With getTo true, the search follows relationships that point at the quota
        	  // category. Tariff codes on the from side are returned with their id and name.
        	  resultHTSList=quotaCategoryObj.getRelatedObjects(context,StyleExtConstants.REL_TARIFF_CODE_QUOTA_CATEGORY,
                      StyleExtConstants.TYPE_TARIFF_CODE,
                      relSelect,
                      null,
                      getTo,
                      getFrom,
                      (short)1,//level
                      "",
                      "",
                      0);
          }else{
        	  resultHTSList=new MapList();
          }
          
          return resultHTSList;
          }
          catch(Exception e)
          {
        	  // Failures abort the transaction, are logged, and are rethrown carrying only the
        	  // message.
        	  ContextUtil.abortTransaction(context);
        	  LogUtil.error(StyleExtConstants.PACKAGE_NAME,e.toString(), e);
              throw new Exception(e.getMessage());
          }
    }

  /**
   * Builds one column value per table row. Country-of-import rows show "COI - " plus their country
   * of import. HTS rows show "COO - " plus their country of origin. Product kinds show their row
   * name, and anything else shows an empty label. Products are given as escaped text; other rows
   * become a link inside a div, or the escaped text alone for CSV.
   */
  public static Vector<String> getProductHTSCountryDisplayVector(Context context,String []args)throws Exception
  {

      Vector vec        = new Vector();
      Map paramMap      = (Map)JPO.unpackArgs(args);
      MapList objList   = (MapList)paramMap.get("objectList");
      HashMap pMap      = (HashMap)paramMap.get("paramList");
      boolean isCSV     = false;
      String rptFormat  = (String)pMap.get(REPORT_FORMAT);
      if(CSV.equals(rptFormat))
    	  isCSV = true;
      if(objList != null)
      {
          int objSize       = objList.size();
          String[] aObjId   = new String[objSize];
          String strId      = "";
          // The ids are copied in row order. The batch getInfo returns one map per id in that same
          // order, which lets index iCtr line up objInfoList with objList.
          Collections.valuesFromMaps(objList,"id",aObjId);
          String kindof       = (new ExpressionBuilder()).kindof(StyleConstants.TYPE_PRODUCTS);
          String strCOI       = (new ExpressionBuilder()).attribute(StyleExtConstants.ATTR_COUNTRY_OF_IMPORT);
          String strCOO       = (new ExpressionBuilder()).attribute(ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN);
          StringList slSelect = new StringList();
          slSelect.add("id");
          slSelect.add("type");
          slSelect.add(kindof);
          slSelect.add(strCOI);
          slSelect.add(strCOO);
          MapList objInfoList = DomainObject.getInfo(context,aObjId,slSelect);
          Map rowMap          = null;
          Map tempMap         = null;
          String strLabelCOI  = "COI - ";
          String strLabelCOO  = "COO - ";
          StringBuilder val         = new StringBuilder();
          String strType      = "";
          boolean bKindOF     = false;
          TableLinkSnippet link   = null;
          div divTag              = null;
          for(int iCtr=0; iCtr < objSize; iCtr++){
              strType     = "";
              val         = new StringBuilder();
              rowMap      = (Map)objList.get(iCtr);
              strId       = (String)rowMap.get("id");
              tempMap     = (Map)objInfoList.get(iCtr);
              strType     = (String)tempMap.get("type");
              // The kindof select comes back as text. Boolean.parseBoolean ignores case, so both
              // TRUE and true count as a product kind.
              bKindOF     = Boolean.parseBoolean((String)tempMap.get(kindof));
              if(strType.equals(StyleExtConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT)){
                  val.append(strLabelCOI);
                  // For a country-of-import object whose attribute holds X, the label becomes "COI
                  // - X".
                  val.append(tempMap.get(strCOI));
              }else if(strType.equals(StyleExtConstants.TYPE_PRODUCT_HTS)){
                  val.append(strLabelCOO);
                  val.append(tempMap.get(strCOO));
              }else if(bKindOF){
                  val.append(rowMap.get("name"));
              }else{
            	  val.append("");
              }
			// The label is escaped once, then used as the plain text, as the link text and as the
			// div id.
			String strToolTip = EscapeChars.forXML(val.toString());
              if(bKindOF) {
            	  vec.add(strToolTip);
              } else  {
                  link = new TableLinkSnippet("../common/emxTree.jsp?objectId="+strId,strToolTip,null,"");
                  divTag = new div();
                  divTag.setID(strToolTip);
                  divTag.addElement(link.toString());
                  String strResult = isCSV ? strToolTip : divTag.toString();
				  vec.add(strResult);
			}
          }
      }

      return vec;
  }

      /**
       * Writes the submitted "New Value" into the length unit-of-measure attribute. An empty
       * value, or one equal to the stored value, leaves the attribute untouched.
       */
      public static void updatePackingUOM(Context context, String args[])
      throws Exception
  {
      Map programMap        = (Map)JPO.unpackArgs(args);
      Map requestMap        = (Map)programMap.get("paramMap");
      DomainObject doObject = DomainObject.newInstance(context,(String)requestMap.get("objectId"));
      String currentValue   = doObject.getAttributeValue(context, StyleExtConstants.ATTRIBUTE_LENGTH_UNIT_OF_MEASURE);
      String newValue       = (String)requestMap.get("New Value");
      if(newValue == null || newValue.length() == 0 || newValue.equals(currentValue)) {
		  //do nothing
	  }
      else {
		  doObject.setAttributeValue(context, StyleExtConstants.ATTRIBUTE_LENGTH_UNIT_OF_MEASURE,newValue );
	  }
  }

  /**
   * Stores volume as length × height × width, taken from the request map. An empty object id
   * writes nothing. Success returns 0. Any failure aborts the transaction, is logged, and is
   * rethrown wrapped in a FrameworkException.
   */
  public static int processActionsOnProductDimensionCalculation(Context context,String[] args) throws Exception{
      String objectId       = "";
      HashMap programMap    = (HashMap) JPO.unpackArgs(args);
      HashMap paramMap      = (HashMap) programMap.get("requestMap");
      try {
          objectId          = ArgsExtractHelper.getObjectId(programMap);
          if(objectId.length() > 0){
            DomainObject prdObject  = DomainObject.newInstance(context, objectId);
            String length           = (String)paramMap.get(StyleExtConstants.LENGTH);
            String width            = (String)paramMap.get(StyleExtConstants.WIDTH);
            String height           = (String)paramMap.get(StyleExtConstants.HEIGHT);
            // Each dimension defaults to zero. A missing, empty or "null" value therefore makes
            // the whole volume zero: length 2, width 3 and no height give 0.
            BigDecimal bdWidth          = new BigDecimal(0);
            BigDecimal bdHeight         = new BigDecimal(0);
            BigDecimal bdlength         = new BigDecimal(0);
            if(length != null && length.length() != 0 && !length.equals("null"))
            {
				bdlength   = new BigDecimal(length);
			}
            if(width != null && width.length() != 0 && !width.equals("null"))
            {
				bdWidth    = new BigDecimal(width);
			}
            if(height!= null && height.length() != 0 && !height.equals("null"))
            {
				bdHeight   = new BigDecimal(height);
			}
            MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.Product");
            // Each multiplication uses the product math context. For example, 2 × 4 × 3 gives 24
            // before the volume rounding is applied.
            BigDecimal totalBD      = bdlength.multiply(bdHeight, mathContext).multiply(bdWidth,mathContext);
            totalBD                 = MathHelper.round("emxSourcingAccelerator.Product.Volume", totalBD);
            // BigDecimal.equals also compares scale. The result is therefore compared with zero
            // passed through the same rounding, not with BigDecimal.ZERO directly.
            if(totalBD.equals(MathHelper.round("emxSourcingAccelerator.Product.Volume", BigDecimal.ZERO)))
            {
					prdObject.setAttributeValue(context, StyleExtConstants.ATTRIBUTE_VOLUME, "0.0");
			}
            else
            {
					// toPlainString keeps the stored text free of exponent notation, so 1E+3 is
					// written as 1000.
					prdObject.setAttributeValue(context, StyleExtConstants.ATTRIBUTE_VOLUME, ""+totalBD.toPlainString());
			}
          }
      }catch(Exception ex){
          ContextUtil.abortTransaction(context);
          LogUtil.error(StyleExtConstants.PACKAGE_NAME,ex.toString(), ex);
          throw new FrameworkException(ex);
      }
      return 0;
  }
  
  /**
   * Returns one cell per row: a primary-material icon for rows whose is-primary value parses as
   * true, and a spacer image for the rest. In CSV format the cell is "Yes" for primary rows and
   * empty otherwise. The report format is read from the top-level map first, then from paramList.
   */
  public static Object getMaterialIsPrimaryIndication(Context context,String [] args) throws Exception{
	  Map pMap          = (Map)JPO.unpackArgs(args);
	  MapList objList   = (MapList)pMap.get("objectList");
	  String rpType = (String)pMap.get("reportFormat");
	  if(rpType == null){
		  Map paramList = (Map)pMap.get("paramList");
		  if(paramList != null){
			  rpType = (String)paramList.get("reportFormat");
		  }
	  }
	  int objSize = objList.size();
	  Vector vector = new Vector(objSize);
	  try{
	      for (int i=0; i<objSize; i++){
		      StringBuffer strPrimaryIcon = new StringBuffer();
		      StringBuffer strPrimaryIndication = new StringBuffer();
		      Map tempMap         = (Map)objList.get(i);
		      // parseBoolean returns false for a missing value, so rows without the attribute key
		      // show the spacer.
		      if(Boolean.parseBoolean((String)tempMap.get(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL))){
		    	  strPrimaryIcon.append(new img().setSrc("../common/images/iconSmallPrimaryMaterial.gif").setBorder(0).toString());
				  String strYes = "Yes";
		    	  strPrimaryIndication.append(strYes);
		      }else{
		    	  strPrimaryIcon.append(new img().setSrc("../common/images/utilSpacer.gif").setBorder(0).toString());
	    	 }
		      if(CSV.equals(rpType))
			  {
				  vector.add(strPrimaryIndication.toString());
			  }
		      else
		      {
		    	  vector.add(strPrimaryIcon.toString());
		      }
		  }// end of for
	  }
	  catch(Exception e){
		  // An exception is only printed. The vector is returned holding whatever rows were filled
		  // before the failure.
		  e.printStackTrace();
	  }
	    return vector;
	}
}
