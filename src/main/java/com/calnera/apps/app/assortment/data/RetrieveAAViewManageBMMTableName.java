/*
 * Turns each table row into a display map for an assortment BOM view. getBatchDetailResults walks
 * every row first, defaulting a missing type to BMC detail, and gathers the object ids to read
 * plus each present type's select expressions, then fetches them all in one ObjectInfoRetriever
 * call. convertAllDetails indexes those results by id, and prepareResultList walks the rows again
 * in the same order, picks each row's detail map and builds a slash-separated DISPLAY_VALUE with
 * its DISPLAY_TYPE. Both passes read and write the shared row maps in columnRowInfos. An exception
 * ends the loop, is logged, and the rows built so far are returned.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one display map per table row. The details for all rows come from a single batch query
 * and are then looked up by object id.
 */
public class RetrieveAAViewManageBMMTableName extends
    RetrieveTableColumnDataResultQuery {

	/**
	 * Each SEL_ constant is used twice: as a select sent to the batch query and as the key that
	 * reads the value back from a detail map. Changing one changes both sides together.
	 */
	public static final String SEL_COSTOMER_CHOICE_NAME_EXPR = new ExpressionBuilder()
	.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to()
	.attribute(AAConstants.ATTR_MARKETING_NAME).toString();
	
	public static final String SEL_SEASONAL_PLAN_NAME_EXPR = new ExpressionBuilder()
	.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to() 
	.name().toString();
	
	public static final String SEL_MARKETING_NAME_EXPR = new ExpressionBuilder()
	.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to()
	.attribute(AAConstants.ATTR_MARKETING_NAME).toString();
	
	public static final String SEL_CHANNEL_NAME_EXPR = new ExpressionBuilder()
	.from(AAConsts.REL_ALLOCATION_CHANNEL).to()
	.name().toString();

	
	public static final String SEL_DELIVERY_DATA1_EXPR = new ExpressionBuilder()
	.from(AAConsts.REL_ALLOCATION_DROP_DATE).to()
	.attribute(AAConstants.ATTR_DELIVERY_DATE1).toString();
	
	/**
	 * The quantity and ship mode selects read the allocation object's own attributes, with no
	 * relationship step.
	 */
	public static final String SEL_FG_QTY_EXPR = new ExpressionBuilder()
	.attribute(AAConsts.ATTR_ALLOCATION_QTY).toString();
	
	public static final String SEL_FG_SHIP_MODE_EXPR = new ExpressionBuilder()
	.attribute(AAConsts.ATTR_SHIP_MODE).toString();
	
	
	
	/**
	 * These three follow the BMC component relationship from the BMC detail to its related object.
	 * The id becomes DISPLAY_OID, and the name and description form the displayed value.
	 */
	public static final String SEL_MATERIAL_ID_EXPR = new ExpressionBuilder()
  .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
  .to().id().toString();
	
	public static final String SEL_MATERIAL_NAME_EXPR = new ExpressionBuilder()
  .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
  .to().name().toString();
	
	public static final String SEL_MATERIAL_DESC_EXPR = new ExpressionBuilder()
  .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
  .to().description().toString();
	
	public static final String SEL_SUB_PRODUCT_NAME_EXPR = new ExpressionBuilder()
  .from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
  .to().attribute(AAConstants.ATTR_MARKETING_NAME);
	
	public static final String SEL_SUB_CC_NAME_EXPR = new ExpressionBuilder()
  .from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE)
  .to().attribute(AAConstants.ATTR_MARKETING_NAME);
	
	public static final String SEL_SUB_PRODUCT_COUNT_EXPR = new ExpressionBuilder()
  .attribute(AAConstants.ATTR_COUNT).toString();
	
	
	public static final String SEL_ASSORTMENT_SUB_PRODUCT_TYPE_EXPR = new ExpressionBuilder()
	.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT)
	.from().type().toString();
	
	/**
	 * prepareResultList reads this value with Boolean.parseBoolean, so a null or any value other
	 * than "true" (ignoring case) counts as not a pack.
	 */
	public static final String SEL_AA_IS_PACK_EXPR = new ExpressionBuilder().
  to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).
  from().
  interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK).toString();
	
	/**
	 * For product rows this is read from the product's own detail map. The customer choice side of
	 * the same row uses the plain "name" select instead.
	 */
	public static final String SEL_PRODUCT_NAME_EXPR = new ExpressionBuilder()
  .attribute(AAConstants.ATTR_MARKETING_NAME).toString();
	
	/**
	 * Keys of each row's display map. DISPLAY_TYPE is TEXT or HTML.
	 */
	public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
	public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
	public static final String DISPLAY_OID = "DISPLAY_OID";
	public static final String TEXT = "TEXT";
	public static final String HTML = "HTML";
	  
	/**
	 * Runs the batch query before any row is formatted, then builds exactly one map per row in
	 * columnRowInfos order, as long as no exception is thrown.
	 */
	@Override
  protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> result = new ArrayList<Map<String,?>>();
		
		try {
			// One query covers every row, so a row whose id was not collected by
			// getBatchDetailResults gets a null detail map here.
			List<Map<String, ?>> allDetail = getBatchDetailResults() ;
			
			// After this step each object id maps to one detail map, which every later lookup
			// below goes through.
			Map<String,Map<String,?>> allDetailsResultMap = convertAllDetails(allDetail) ;
			
	
	    for (TableColumnRowInfo columnRowInfo : columnRowInfos) {
	    	Map infoMap = columnRowInfo.getObjectMap();
	    	
	    	// rows without a type are treated as BMC details
	    	if(!infoMap.containsKey("type")) {
	    		infoMap.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL) ;
	    	}
	
	      String type = infoMap.get("type").toString() ;
	      String objectId = columnRowInfo.getObjectId() ;
	      
	      Map<String,String> displayData = new HashMap<String, String>() ;
	 
	      // combination holds "productId,customerChoiceId". For example, "p1,c1" displays as
	      // "<customer choice name>/<product marketing name>".
	      if(type.equals(AAConstants.TYPE_PRODUCTS)) {
	      	String combination = (String)infoMap.get("combination");
	      	
	      	// A combination with no comma throws ArrayIndexOutOfBoundsException at ids[1]. The
	      	// catch below logs it, and the rows built so far are returned.
	      	String[] ids = combination.split(",") ;
	      	String custChoiceId = ids[1] ;
	      	String productId = ids[0] ;
	      	
	      	Map<String,?> custChoiceInfo = allDetailsResultMap.get(custChoiceId) ;
	      	Map<String,?> productInfo = allDetailsResultMap.get(productId) ;
	      	
	      	// If either id has no detail map, the get call throws NullPointerException, which the
	      	// catch below also logs.
	      	String ccName = (String)custChoiceInfo.get("name");
	      	String productName = (String) productInfo.get(SEL_PRODUCT_NAME_EXPR);	      	
	      	
	      	displayData.put(DISPLAY_VALUE, String.format("%s/%s",ccName ,productName)) ;
	      	displayData.put(DISPLAY_TYPE,TEXT);
	      } else if(type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
	      	// BMC detail, sub product and allocation rows look up their detail map by the row's
	      	// own object id. Product rows use the two ids from combination instead.
	      	Map<String,?> bmcDetail  = allDetailsResultMap.get(objectId);
	      	String materialId = (String)bmcDetail.get(SEL_MATERIAL_ID_EXPR);
	      	String materialName = (String)bmcDetail.get(SEL_MATERIAL_NAME_EXPR);
	      	String materialDesc = (String)bmcDetail.get(SEL_MATERIAL_DESC_EXPR);
	      	// Only BMC detail rows set DISPLAY_OID, and only they are marked HTML. Every other
	      	// branch produces TEXT.
	      	displayData.put(DISPLAY_OID, materialId) ;
	      	displayData.put(DISPLAY_VALUE, String.format("%s/%s", materialName,materialDesc)) ;
	      	displayData.put(DISPLAY_TYPE,HTML);
	      } else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
	      	Map<String,?> subProduct =  allDetailsResultMap.get(objectId);
	      	String productName = (String)subProduct.get(SEL_SUB_PRODUCT_NAME_EXPR);
	      	String ccName = (String)subProduct.get(SEL_SUB_CC_NAME_EXPR);
	      	String subProductType = (String)subProduct.get(SEL_ASSORTMENT_SUB_PRODUCT_TYPE_EXPR);
	      	String isPack = (String)subProduct.get(SEL_AA_IS_PACK_EXPR);
	      	String count = (String)subProduct.get(SEL_SUB_PRODUCT_COUNT_EXPR);
	      
	   			// Pack sub products add the localized count label. For example, count 3 gives
	   			// "product/cc/<label>:3".
	   			if(Boolean.parseBoolean(isPack)) {
	   				// The label text comes from the Message's string form through concatenation,
	   				// so a null count shows as "label:null".
	   				Message countMessage = new Message("emxSourcingAccelerator.Assortment.BOM.Table.Groud.Header.Count") ;
	   				String strCount = countMessage+":"+count ;
	   				displayData.put(DISPLAY_VALUE, String.format("%s/%s/%s", productName,ccName ,strCount)) ; 
	   				displayData.put(DISPLAY_TYPE,TEXT);
	   			} else {
	   				displayData.put(DISPLAY_VALUE, String.format("%s/%s", productName,ccName)) ;
	   				displayData.put(DISPLAY_TYPE,TEXT);
	   			}
	      } else if(type.equals(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
	      	Map<String,?> allocationInfo =  allDetailsResultMap.get(objectId);
	      	
	      	String customerChoice = (String)allocationInfo.get(SEL_COSTOMER_CHOICE_NAME_EXPR);
	      	String channel = (String)allocationInfo.get(SEL_CHANNEL_NAME_EXPR);
	      	String deliveryDate1 = (String)allocationInfo.get(SEL_DELIVERY_DATA1_EXPR);
	      	
	      	MatrixDateFormat df = new MatrixDateFormat() ;
	      	
	      	// A null or empty delivery date leaves that segment empty, which gives "cc/channel//FG
	      	// label:qty".
	      	String formatDate = deliveryDate1 == null || deliveryDate1.length() <= 0 ? "" : df.formatDateToDisplayFormat(deliveryDate1);
	      	String fgQtyLabel = new Message("emxSourcingAccelerator.BMC.FGQty")
	      	 .toString() + ":";
	      	// String concatenation turns a null quantity into the text "null", for example "<FG
	      	// label>:null".
	      	String fgQty = fgQtyLabel + (String)allocationInfo.get(SEL_FG_QTY_EXPR);
	      	// A null ship mode becomes "", which makes the length check below skip both the slash
	      	// and the mode.
	      	String shipMode = allocationInfo.get(SEL_FG_SHIP_MODE_EXPR) == null ? "" : (String)allocationInfo.get(SEL_FG_SHIP_MODE_EXPR);
	      	
	      	StringBuilder sb=new StringBuilder() ;
	      	
	      	// The ship mode and its separating slash are appended only when ship mode is
	      	// non-empty. For example: "cc/channel/date/<FG label>:10/mode".
	      	sb.append(customerChoice).append("/").append(channel).append("/").append(formatDate).append("/").append(fgQty)
	      	.append(shipMode.length() == 0 ? "" :"/").append(shipMode);
	      	
	      	displayData.put(DISPLAY_VALUE, sb.toString()) ; 
	      	displayData.put(DISPLAY_TYPE,TEXT);
	      }
	      
	      // Every row adds a map, and rows of other types add an empty one. This keeps the result
	      // aligned by position with columnRowInfos.
	      result.add(displayData);
	    }
		} catch(RuntimeException re) {
			// A RuntimeException and a checked exception are logged the same way. In either case
			// result keeps only the rows added before the failure, so it can be shorter than
			// columnRowInfos.
			LogUtil.error(AAConsts.PACKAGE_NAME, re.toString(),re);
		} catch (Exception e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(),e);
		}
		
		
	  return result;
  }
	  
	/**
	 * Indexes the batch results by their "id" value. When an id repeats, the last map wins.
	 */
	private  Map<String,Map<String,?>> convertAllDetails(List<Map<String, ?>> allDetail) {
		// A detail map without an "id" entry is stored under the null key, and HashMap allows
		// that.
		Map<String,Map<String,?>> result = new HashMap<String, Map<String,?>>() ;
		
		for(Map<String,?> singleDetail : allDetail) {
			result.put((String)singleDetail.get("id"), singleDetail) ;
		}
  	
		return result;
  }

	/**
	 * Collects the ids of every row and, for each row type present, that type's select
	 * expressions. A product row contributes two ids.
	 */
	private  List<Map<String,?>> getBatchDetailResults() {
		// Each flag records whether a row type's selects are already in selectListOfObjects. Each
		// one starts false for every call.
		boolean isProductAdd = false ;
		boolean isBmcAdd = false ;
		boolean isSubProductAdd = false ;
		boolean isAllocationAdd = false ;
		
		List<String> selectionListOfObjects = new ArrayList<String>();
		List<String> selectListOfObjects = new ArrayList<String>();
		
		// "id" is always selected because convertAllDetails keys the results by it.
		selectListOfObjects.add("id") ;
	  
	  for (TableColumnRowInfo columnRowInfo : columnRowInfos) {
    	Map infoMap = columnRowInfo.getObjectMap();
    	// The same default as in prepareResultList. It is written into the row map, so both passes
    	// see the same type.
    	if(!infoMap.containsKey("type")) {
    		infoMap.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL) ;
    	}

      String type = infoMap.get("type").toString() ;
      
      if(type.equals(AAConstants.TYPE_PRODUCTS)) {
      	String combination = (String)infoMap.get("combination");
      	String[] ids = combination.split(",") ;
      	String custChoiceId = ids[1] ;
      	String productId = ids[0] ;

      	// Repeated ids are not removed here. A product or customer choice shared by several rows
      	// is added once per row, and convertAllDetails later keeps one map per id.
      	selectionListOfObjects.add(custChoiceId) ;
      	selectionListOfObjects.add(productId) ;
      	
      	// Each flag makes sure a type's select expressions are added only once, however many rows
      	// share that type.
      	if(!isProductAdd) {
      		// "name" is the select that prepareResultList reads for the customer choice name.
      		selectListOfObjects.add("name") ;
        	selectListOfObjects.add(SEL_PRODUCT_NAME_EXPR) ;
        	isProductAdd = true ;
      	} 
      	
      } else if(type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
      	// For the three single-object types, the row's own object id is the one queried.
      	selectionListOfObjects.add(columnRowInfo.getObjectId()) ;
				if(!isBmcAdd) {
					selectListOfObjects.add(SEL_MATERIAL_ID_EXPR);
					selectListOfObjects.add(SEL_MATERIAL_NAME_EXPR);
					selectListOfObjects.add(SEL_MATERIAL_DESC_EXPR);
					
					isBmcAdd = true ;
				}      	
      } else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
      	selectionListOfObjects.add(columnRowInfo.getObjectId()) ;
      	
      	if(!isSubProductAdd) {
      		selectListOfObjects.add(SEL_SUB_PRODUCT_NAME_EXPR) ;
      		selectListOfObjects.add(SEL_SUB_CC_NAME_EXPR) ;
      		selectListOfObjects.add(SEL_ASSORTMENT_SUB_PRODUCT_TYPE_EXPR) ;
      		selectListOfObjects.add(SEL_AA_IS_PACK_EXPR) ;
      		selectListOfObjects.add(SEL_SUB_PRODUCT_COUNT_EXPR) ;
      		
        	isSubProductAdd = true ;
      	}
      	
      }	else if(type.equals(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
      	selectionListOfObjects.add(columnRowInfo.getObjectId()) ;
      	
      	if(!isAllocationAdd) {
      		selectListOfObjects.add(SEL_COSTOMER_CHOICE_NAME_EXPR) ;
      		selectListOfObjects.add(SEL_CHANNEL_NAME_EXPR) ;
      		selectListOfObjects.add(SEL_DELIVERY_DATA1_EXPR) ;
      		selectListOfObjects.add(SEL_FG_QTY_EXPR) ;
      		selectListOfObjects.add(SEL_FG_SHIP_MODE_EXPR) ;
        	isAllocationAdd = true ;
      	}
      }
    }
	  
		// A single query reads every collected id with the union of all selects, so each object is
		// asked for every select, whatever its type.
		ObjectInfoRetriever oir = new ObjectInfoRetriever(selectionListOfObjects.toArray(new String[0]));
		String[] selectArray = selectListOfObjects.toArray(new String[0]) ;
		// The raw List cast passes the retriever's result through unchanged. Its maps are keyed by
		// the select strings in selectArray.
		List<Map<String, ?>> rs = (List)oir.getData(selectArray);
	  return rs;
  }

}
