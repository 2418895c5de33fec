/*
 * Builds the text shown in the name column of the order BMM table, one result map per row, with
 * four kinds of rows handled: product, BMC detail, sub product and assortment order.
 * getBatchDetailResults first gathers the ids of all rows and the union of the select expressions
 * their types need. It then fetches them in one ObjectInfoRetriever call. convertAllDetails
 * indexes those results by id. prepareResultList then walks columnRowInfos again, looks up each
 * row's details by id and formats a slash-separated DISPLAY_VALUE, tagging it with a DISPLAY_TYPE.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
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
 * Builds the display name of each row (product, BMC detail, sub product or order line) in the order BMM table.
 *
 */

public class RetrieveAOViewManageBMMTableName extends RetrieveTableColumnDataResultQuery{
    /**
     * These expressions are built once when the class loads; each is used both as a select in
     * getBatchDetailResults and as the key that reads its value back from a detail map.
     */
    public static final String SEL_COSTOMER_CHOICE_NAME_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_MARKETING_NAME).toString();
    public static final String SEL_SEASONAL_PLAN_NAME_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().name().toString();
    public static final String SEL_MARKETING_NAME_EXPR = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().attribute(AOConstants.ATTR_MARKETING_NAME);
    public static final String SEL_CHANNEL_NAME_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CHANNEL).to().name().toString();
    public static final String SEL_DELIVERY_DATA1_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1).toString();
    public static final String SEL_FG_QTY_EXPR = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY).toString();
    public static final String SEL_FG_SHIP_MODE_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_SHIP_MODE).toString();
    public static final String SEL_SUPPLIER_EXPR = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().name().toString();
    public static final String SEL_FACOTRY_EXPR = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().name().toString();
    public static final String SEL_ALLOCATION_ID = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().id().toString();
    
    /**
     * The next three read the id, name and description of the material reached from a BMC detail
     * through the BMC component relationship.
     */
    public static final String SEL_MATERIAL_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
    public static final String SEL_MATERIAL_NAME_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().name().toString();
    public static final String SEL_MATERIAL_DESC_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().description().toString();
    public static final String SEL_SUB_PRODUCT_NAME_EXPR = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(AAConstants.ATTR_MARKETING_NAME);
    public static final String SEL_SUB_CC_NAME_EXPR = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_MARKETING_NAME);
    public static final String SEL_COUNT_EXPR = new ExpressionBuilder().attribute(AAConstants.ATTR_COUNT).toString();
    /**
     * Yields "true" when the object on the other side of the sub-product relationship is of the
     * assortment pack interface kind.
     */
    public static final String SEL_AO_IS_PACK_EXPR = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK).toString();
    public static final String SEL_PRODUCT_NAME_EXPR = new ExpressionBuilder().attribute(AAConstants.ATTR_MARKETING_NAME).toString();
    
    /**
     * Keys and values of each result map; DISPLAY_TYPE is HTML only for BMC detail rows and TEXT
     * for the others.
     */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String DISPLAY_OID = "DISPLAY_OID";
    public static final String TEXT = "TEXT";
    public static final String HTML = "HTML";
    
    @Override
    protected List<Map<String, ?>> prepareResultList() {
    	List<Map<String,?>> resultList = new ArrayList<Map<String,?>>();
    	
    	try {
    		// Runs the single batch fetch before the loop, so each row below is served by a map
    		// lookup instead of its own query.
    		Map<String, Map<String, ?>> detailsMap = convertAllDetails(getBatchDetailResults());
        	for (TableColumnRowInfo columnRowInfo : columnRowInfos) {
        		Map<String, Object> objectMap = columnRowInfo.getObjectMap();
        		// A row without a type counts as a BMC detail; getBatchDetailResults has already
        		// added this default to the same map, so both passes classify the row alike.
        		if(!objectMap.containsKey("type")) {
        			objectMap.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
        		}
        		String type = objectMap.get("type").toString();
        		String id = columnRowInfo.getObjectId();
				Map<String,String> displayMap = new HashMap<String,String>();
        		// The combination holds "productId,customerChoiceId"; for example "p1,c1" shows
        		// the name of c1, then a slash, then the marketing name of p1.
        		if(type.equals(AAConstants.TYPE_PRODUCTS)) {
					String combinition = (String)objectMap.get("combination");
					String[] idArray = combinition.split(",");
					String customerChoiceId = idArray[1];
					String productId = idArray[0];
					Map<String,?> productDetail = detailsMap.get(customerChoiceId);
					Map<String,?> productExtraDetail = detailsMap.get(productId);
					String customerChoiceName = (String)productDetail.get("name");
					String productName = (String)productExtraDetail.get(SEL_PRODUCT_NAME_EXPR);
					
					displayMap.put(DISPLAY_VALUE, String.format("%s/%s", customerChoiceName, productName));
					displayMap.put(DISPLAY_TYPE, TEXT);
        		} else if(type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
        			Map<String,?> detail = detailsMap.get(id);
					String materialId = (String)detail.get(SEL_MATERIAL_ID_EXPR);
					String materialName = (String)detail.get(SEL_MATERIAL_NAME_EXPR);
					String materialDesc = (String)detail.get(SEL_MATERIAL_DESC_EXPR);
					
					displayMap.put(DISPLAY_OID, materialId);
					displayMap.put(DISPLAY_VALUE, String.format("%s/%s", materialName, materialDesc));
					displayMap.put(DISPLAY_TYPE, HTML);
        		} else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
        			Map<String,?> detail = detailsMap.get(id);
					String productName = (String)detail.get(SEL_SUB_PRODUCT_NAME_EXPR);
					String CCName = (String)detail.get(SEL_SUB_CC_NAME_EXPR);
					String count = (String)detail.get(SEL_COUNT_EXPR);
					String isPack = (String)detail.get(SEL_AO_IS_PACK_EXPR);
					// Boolean.parseBoolean gives false for null or any text other than "true", so
					// a missing pack value formats as a non-pack row.
					boolean isPackFlag = Boolean.parseBoolean(isPack);
					
					// A pack adds a third segment of the count label, a colon and the count; for
					// example "Shirt/Blue/<label>:6" against "Shirt/Blue" for a non-pack.
					if(isPackFlag) {
						Message msg = new Message("emxSourcingAccelerator.Assortment.BOM.Table.Groud.Header.Count");
						String countText = msg+":"+count;
						displayMap.put(DISPLAY_VALUE, String.format("%s/%s/%s",productName,CCName,countText));
						displayMap.put(DISPLAY_TYPE, TEXT);
					} else {
						displayMap.put(DISPLAY_VALUE, String.format("%s/%s",productName,CCName));
						displayMap.put(DISPLAY_TYPE, TEXT);
					}
					
        		} else if(type.equals(AOConsts.TYPE_ASSORTMENT_ORDER)) {
        			// An order line shows customer choice, channel, delivery date and quantity,
        			// followed by ship mode, supplier and factory when they are present.
        			Map<String,?> detail = detailsMap.get(id);
					String customerChoiceName = (String)detail.get(SEL_COSTOMER_CHOICE_NAME_EXPR);
					String channelName = (String)detail.get(SEL_CHANNEL_NAME_EXPR);
					String dataHidden = (String)detail.get(SEL_DELIVERY_DATA1_EXPR);
					String dataDisplay = "";
					MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
					// The stored delivery date is converted to the user display format only when
					// present; otherwise its segment stays blank but keeps both slashes.
					if(dataHidden!=null && dataHidden.length()>0) {
	    				// convert the dateTime into user display format
	    				dataDisplay = matrixDateFormat.formatDateToDisplayFormat(dataHidden);
	    			}
					
					// The quantity segment is the localized quantity label, a colon and the
					// allocated quantity.
					String qtyExpression = (new Message("emxSourcingAccelerator.BMC.FGQty")).toString();
					String qtyStr = qtyExpression.concat(":");
					qtyStr += (String)detail.get(SEL_FG_QTY_EXPR);
					String qtyDisplay = qtyStr;
					String shipMode = detail.get(SEL_FG_SHIP_MODE_EXPR) == null ? "" : (String)detail.get(SEL_FG_SHIP_MODE_EXPR);
					String SupplierValue = (String)detail.get(SEL_SUPPLIER_EXPR);
					String SupplierDisplay = SupplierValue == null ? "" : SupplierValue;
					String factoryValue = (String)detail.get(SEL_FACOTRY_EXPR);
					String factoryDisplay= factoryValue == null ? "" : factoryValue;
					
					StringBuilder sbDisplay = new StringBuilder();
					sbDisplay.append(customerChoiceName);
					sbDisplay.append("/");
					sbDisplay.append(channelName);
					sbDisplay.append("/");
					sbDisplay.append(dataDisplay);
					sbDisplay.append("/");
					sbDisplay.append(qtyDisplay);
					// Each optional segment gets its leading slash only when non-empty; with no
					// ship mode, supplier "S1" and no factory the text ends in "/<qty>/S1".
					sbDisplay.append(shipMode.length() == 0 ? "" : "/");
					sbDisplay.append(shipMode);
					sbDisplay.append(SupplierDisplay.length() == 0 ? "" : "/");
					sbDisplay.append(SupplierDisplay);
					sbDisplay.append(factoryDisplay.length() == 0 ? "" : "/");
					sbDisplay.append(factoryDisplay);
					displayMap.put(DISPLAY_VALUE, sbDisplay.toString());
					displayMap.put(DISPLAY_TYPE, TEXT);
        		}
        		
				// Rows of any other type still add an empty map, so on success the list has one
				// entry per entry in columnRowInfos, in the same order.
				resultList.add(displayMap);
			}
    	}
    
    	catch (RuntimeException rEx) {
			LogUtil.error(AAConsts.PACKAGE_NAME, rEx.toString(), rEx);
			
		} 
    	catch (Exception ex) {
    		LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
    	}
		return resultList;		
    }
    /**
     * Indexes the batch results by their "id" select; a repeated id keeps its last row.
     */
    private Map<String,Map<String,?>> convertAllDetails(List<Map<String,?>> allDetails) {
    	Map<String,Map<String,?>> detailsMap = new HashMap<String,Map<String,?>>();
    	for(Map<String,?> detail: allDetails) {
    		detailsMap.put((String)detail.get("id"), detail);
    	}
    	return detailsMap;
    }
    
    /**
     * Each row adds its id, two ids for a product row, while each type's selects are added only
     * the first time that type appears. This way the one query carries only the selects the rows
     * present need.
     */
    private List<Map<String,?>> getBatchDetailResults() {
    	boolean customerChoiceSelectUsed = false;
    	boolean BMCSelectUsed = false;
    	boolean PackSelectUsed = false;
		boolean LineItemSelectUsed = false;
		List<String> ids = new ArrayList<String>();
		List<String> select = new ArrayList<String>();
		// "id" is always selected so convertAllDetails can key each result row.
		select.add("id");
		for (TableColumnRowInfo columnRowInfo : columnRowInfos) {
    		Map<String, Object> objectMap = columnRowInfo.getObjectMap();
    		if(!objectMap.containsKey("type")) {
    			objectMap.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
    		}
    		String type = objectMap.get("type").toString();
    		if(type.equals(AAConstants.TYPE_PRODUCTS)) {
				
				String combinition = (String)objectMap.get("combination");
				String[] idArray = combinition.split(",");
				String customerChoiceId = idArray[1];
				String productId = idArray[0];
				ids.add(customerChoiceId);
				ids.add(productId);
				
				if(!customerChoiceSelectUsed) {
					select.add("name");
					select.add(SEL_PRODUCT_NAME_EXPR);
					customerChoiceSelectUsed = true;
				}
    		} else if(type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
    			ids.add(columnRowInfo.getObjectId());
    			if(!BMCSelectUsed) {
					select.add(SEL_MATERIAL_ID_EXPR);
    				select.add(SEL_MATERIAL_NAME_EXPR);
    				select.add(SEL_MATERIAL_DESC_EXPR);
    				BMCSelectUsed = true;
    			}
    		} else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
    			ids.add(columnRowInfo.getObjectId());
    			if(!PackSelectUsed) {
    				select.add(SEL_SUB_PRODUCT_NAME_EXPR);
    				select.add(SEL_SUB_CC_NAME_EXPR);
    				select.add(SEL_COUNT_EXPR);
    				select.add(SEL_AO_IS_PACK_EXPR);
    				PackSelectUsed = true;
    			}
    		} else if(type.equals(AOConsts.TYPE_ASSORTMENT_ORDER)) {
    			ids.add(columnRowInfo.getObjectId());
    			if(!LineItemSelectUsed) {
    				select.add(SEL_COSTOMER_CHOICE_NAME_EXPR);
    				select.add(SEL_CHANNEL_NAME_EXPR);
    				select.add(SEL_DELIVERY_DATA1_EXPR);
    				select.add(SEL_FG_SHIP_MODE_EXPR);
    				select.add(SEL_SUPPLIER_EXPR);
    				select.add(SEL_FACOTRY_EXPR);
    				select.add(SEL_ALLOCATION_ID);
    				select.add(SEL_FG_QTY_EXPR);
    				LineItemSelectUsed = true;
    			}
      		}
    	}
		// A single retriever call covers the ids of every row and the union of selects.
		ObjectInfoRetriever retrieveQuery = new ObjectInfoRetriever(ids.toArray(new String[0]));
		return ((List)retrieveQuery.getData(select.toArray(new String[0])));
    }
}
