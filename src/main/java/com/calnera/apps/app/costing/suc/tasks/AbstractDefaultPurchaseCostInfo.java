/*
 * Builds the default cost values for a SUC material cost attribute group and writes them onto that
 * group. setMaterialCostDefaultValue is the entry point. It links the group to the material and
 * its manufacturer, copies country of origin and currency, then uses costLevel to fill cost
 * attributes from a selected material cost line, from the material header, or with blank defaults.
 * Every cost figure uses the same formula: UOM conversion rate times cost times the host company's
 * exchange rate into the SUC currency, with products held to mc and later rounded. The SUC
 * currency is read once on demand and cached. The attribute group object exists only when the
 * four-argument constructor built it. Subclasses supply queryDefaultMaterialCostInfo, whose result
 * queryConvertDefaultMaterialCostInfo flattens into top-level keys.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMaterialCostAttributeGroup;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.db.Context;

public abstract class AbstractDefaultPurchaseCostInfo {

	/**
	 * Selects the UOM dimension for every conversion in this class: true uses the material
	 * dimension, false the trim dimension.
	 */
	private boolean kindOfFabric = false;

	public boolean isKindOfFabric() {
		return kindOfFabric;
	}

	public void setKindOfFabric(boolean kindOfFabric) {
		this.kindOfFabric = kindOfFabric;
	}

	/**
	 * Shared precision for both multiplications in each cost conversion, looked up by property key
	 * through MathHelper; results are rounded again only where MathHelper.round is applied.
	 */
	protected static final MathContext mc = MathHelper
			.getContext("emxSourcingAccelerator.FabricCost");

	private String materialId = null;
	private String ccIds = null;
	private String proCompId = null;
	private String supplierId = null;
	private String factoryId = null;
	private String sucId = null;
	
	/**
	 * Chooses which cost-reference branch setMaterialCostDefaultValue runs: 1, 2 or 3 per the
	 * constants below. The default of 0, or any other value, runs only the common linking and
	 * currency steps.
	 */
	private int costLevel = 0;
	
    public int getCostLevel() {
		return costLevel;
	}

	public void setCostLevel(int costLevel) {
		this.costLevel = costLevel;
	}

	private String materialCostId = null;
	private String sucMatCostAttrId = null;
	/**
	 * Created only by the four-argument constructor from sucMatCostAttrId; the other constructors
	 * leave it null, and several methods check for that before reading it.
	 */
	private SUCMaterialCostAttributeGroup sucMatCostAttrObj = null;
	
	  /**
	   * Lazily resolves the SUC currency from the SUC header through the attribute group and
	   * caches it. A null result is not cached, so each later call looks it up again.
	   */
	  public String getSucCurrency() {
		  if(sucCurrency == null)
			  sucCurrency = getSUCHeaderCurrency();
			return sucCurrency;
		}

		public void setSucCurrency(String sucCurrency) {
			this.sucCurrency = sucCurrency;
		}
		private String sucCurrency = null;

	/**
	 * Used when the SUC currency is already known; no attribute group is created, so only query
	 * and conversion methods apply.
	 */
	public AbstractDefaultPurchaseCostInfo(String sucCurrency, String materialId, String proCompId, String ccIds,
			String supplierId, String factoryId) {
		this.materialId = materialId;
		this.ccIds = ccIds;
		this.proCompId = proCompId;
		this.supplierId = supplierId;
		this.factoryId = factoryId;
		this.sucCurrency = sucCurrency;
	}

	/**
	 * The constructor needed by setMaterialCostDefaultValue. It binds the attribute group, the
	 * selected material cost relationship and the cost level.
	 */
	public AbstractDefaultPurchaseCostInfo(String sucMatCostAttrId, String materialCostId, String materialId,
			int costLevel) {
		this.materialCostId = materialCostId;
		this.sucMatCostAttrId = sucMatCostAttrId;
		this.costLevel = costLevel;
		this.materialId = materialId;
		this.sucMatCostAttrObj = new SUCMaterialCostAttributeGroup(sucMatCostAttrId);
	}

	/**
	 * Like the first constructor but without a currency. Since no attribute group exists here,
	 * getSucCurrency returns null until setSucCurrency is called.
	 */
	public AbstractDefaultPurchaseCostInfo(String materialId, String proCompId, String ccIds, String supplierId,
			String factoryId) {
		this.materialId = materialId;
		this.ccIds = ccIds;
		this.proCompId = proCompId;
		this.supplierId = supplierId;
		this.factoryId = factoryId;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getCcIds() {
		return ccIds;
	}

	public void setCcIds(String ccIds) {
		this.ccIds = ccIds;
	}

	public String getProCompId() {
		return proCompId;
	}

	public void setProCompId(String proCompId) {
		this.proCompId = proCompId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getSucId() {
		return sucId;
	}

	public void setSucId(String sucId) {
		this.sucId = sucId;
	}
		
	/**
	 * Captured from the running state when the object is built; setContext replaces it for all
	 * later calls.
	 */
	private Context context = RunningState.getContext();
    
    protected static final String SEL_ATTR_EXPIRATION_DATE = new ExpressionBuilder()
	.attribute(SUCConstants.ATTR_EXPIRATION_DATE);
    protected static final String SEL_ATTR_EFFECTIVE_DATE_FROM = new ExpressionBuilder()
	.attribute(SUCConstants.ATTR_EFFECTIVE_DATE_FROM);
    protected static final String SEL_ATTR_PURCHASE_COST = new ExpressionBuilder()
	.attribute(FabricConstants.ATTR_PURCHASE_COST);
    protected static final String SEL_ATTR_COST_TYPE= new ExpressionBuilder()
	.attribute(FabricConstants.ATTR_COST_TYPE);
	
	
	/**
	 * The SEL_COST_ATTR_* selects step through from() to read the attribute on the from-side
	 * object of a relationship. The SEL_ATTR_* selects read the attribute on the object or
	 * relationship being queried itself.
	 */
	protected static final String SEL_COST_ATTR_COST_CURRENCY = new ExpressionBuilder()
	.from().attribute(FabricConstants.ATTR_CURRENCY);
	protected static final String SEL_COST_ATTR_PUR_COST_UOM = new ExpressionBuilder()
	.from().attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);
	protected static final String SEL_COST_ATTR_SHIP_MODE = new ExpressionBuilder()
	.from().attribute(SUCConstants.ATTR_SHIP_MODE);
	protected static final String SEL_COST_ATTR_TRADE_TERM = new ExpressionBuilder()
	.from().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
	protected static final String SEL_COST_ATTR_TRADE_POINT = new ExpressionBuilder()
	.from().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
	protected static final String SEL_COST_ATTR_QUOTE_DATE = new ExpressionBuilder()
	.from().attribute(FabricConstants.ATTR_QUOTE_DATE);
	
	protected static final String SEL_ATTR_COST_CURRENCY = new ExpressionBuilder()
			.from().attribute(FabricConstants.ATTR_CURRENCY);
	protected static final String SEL_ATTR_PUR_COST_UOM = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);
	protected static final String SEL_ATTR_SHIP_MODE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIP_MODE);
	protected static final String SEL_ATTR_TRADE_TERM = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIPPINGTERMS);
	protected static final String SEL_ATTR_TRADE_POINT = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
	protected static final String SEL_ATTR_QUOTE_DATE = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_QUOTE_DATE);
	
	protected static final String SEL_ATTR_DEFAULT_COST = new ExpressionBuilder()
	.attribute(FabricConstants.ATTR_DEFAULT_COST);

    protected static final String SEL_ATTR_CURRENCY = new ExpressionBuilder()
	.attribute(SUCConstants.ATTR_CURRENCY);

    protected static final String SEL_ATTR_COUNTRY_OF_ORIGIN = new ExpressionBuilder()
	.attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
    
    protected static final String SEL_ATTR_QTY_UOM = new ExpressionBuilder()
    .attribute(SUCConstants.ATTR_QTY_UOM);
    
    protected static final String SEL_ATTR_PURCHASE_COST_UOM = new ExpressionBuilder()
    .attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);
    
   /**
    * Keys of the maps returned by queryConvertDefaultMaterialCostInfo and convertPurchasseCost;
    * HAS_DEFAULT_COST and DEFAULT_COSTL_EVEL are also read from the subclass's DEFAULT_COST_INFO
    * map.
    */
   public static final String DEFAULT_COST_INFO = "DefaultCostInfo";
   public static final String DEFAULT_COST = "DefaultCost";
   public static final String DEFAULT_COST_ID = "DefaultCostID";
   public static final String CURRENCY_RATE = "CurrencyRate";
   public static final String CONVERTED_COST = "ConvertedCost";
   public static final String HAS_DEFAULT_COST = "HasDefaultCost";
   public static final String DEFAULT_COSTL_EVEL = "DefaultCostLevel";
   public static final String SELECTED_COST_VALUE_ID = "SelectedCostValueId";
   public static final String OTHER_MATERIAL_COST = "OtherMaterialCost";

	/* 
	 * 1 means 'using material cost' to set, 
	 * 2 means 'using material header' to set, 
	 * 3 means clean all of attributes to blank
	 */
	public static final int COST_LEVEL_MATERIAL_COST = 1;
	public static final int COST_LEVEL_MATERIAL_HEADER = 2;
	public static final int COST_LEVEL_BLANK = 3;
	
    /**
     * Selects the material's unit of measure, which serves as the quantity UOM target when a
     * material-side conversion needs one.
     */
    protected  static final String SEL_ATTR_UNIT_OF_MEASURE = new ExpressionBuilder()
    .attribute(FabricConstants.ATTR_UNIT_OF_MEASURE);

    /**
     * Get the context.
     * @return the context.
     */
    public Context getContext() {
        return context;
    }


    /**
     * Set the context. Used by bean.
     * @param context The context to set.
     */
    public void setContext(Context context) {
        this.context = context;
    }


	/**
	 * Must return a map holding DEFAULT_COST_INFO, itself a map with HAS_DEFAULT_COST as a string,
	 * the purchase cost select, the cost attribute, "id[connection]" and DEFAULT_COSTL_EVEL; a
	 * missing DEFAULT_COST_INFO makes the caller throw NullPointerException.
	 */
	protected abstract Map<String, Object> queryDefaultMaterialCostInfo() throws Exception;
    
	/**
	 * Copies the chosen cost, its connection id and its level from the nested map to the top level
	 * of the same result map and returns it.
	 */
	protected Map<String, Object> queryConvertDefaultMaterialCostInfo() throws Exception {
		Map<String, Object> result = queryDefaultMaterialCostInfo();
		// add default cost;
		Map defaultCostInfo = (Map) result.get(DEFAULT_COST_INFO);
		// Boolean.parseBoolean yields true only for "true" in any case; null or "yes" picks
		// ATTR_COST. So "true" with purchase cost "12.5" gives DefaultCost "12.5", otherwise the
		// cost attribute's value.
		String defaultCost = Boolean.parseBoolean((String)defaultCostInfo.get(HAS_DEFAULT_COST)) ? 
				(String)defaultCostInfo.get(SEL_ATTR_PURCHASE_COST) : (String)defaultCostInfo.get(SUCConstants.ATTR_COST);
		String defaultCostId = (String)defaultCostInfo.get("id[connection]");
		result.put(DEFAULT_COSTL_EVEL, (String)defaultCostInfo.get(DEFAULT_COSTL_EVEL));
		result.put(DEFAULT_COST, defaultCost);
		result.put(DEFAULT_COST_ID, defaultCostId);
		return result;
	}
	 
    /**
     * Convert the purchaseCost to SUC currency and cost uom from the <code>map</code>
     * @param map
     *         The map including the purchase cost and purchase cost uom.
     * @return Map
     *         The map including the converted cost and other information.
     *         Listed below:  <br>
     *         CONVERTED_COST: The converted cost.<br>
     *         CURRENCY_RATE: The calculated currency rate. <br>
     */
   protected Map<String, String> convertPurchasseCost(Map<String, String> map) throws Exception {
	   // The cost UOM and currency come from the from-side selects in the map, while the quantity
	   // UOM is read fresh from the material and the target currency from getSucCurrency.
	   String purCostUom = map.get(SEL_COST_ATTR_PUR_COST_UOM);
	   String purchaseCost = map.get(SEL_ATTR_PURCHASE_COST);
	   String qtyUom = SurrogateObjectFactory.getInstance().newInstance(materialId).getData(SEL_ATTR_UNIT_OF_MEASURE);
	   return convertPurchasseCost(purchaseCost, map.get(SEL_COST_ATTR_COST_CURRENCY), getSucCurrency(), 
				purCostUom, qtyUom);
   }
    
    
    /**
     * Get the converted Cost.
     * @param cost
     * @param costCurrency
     * @param targetCurrency
     * @param costUom
     * @param qtyUom
     * @throws Exception 
     */
    protected Map<String, String> convertPurchasseCost(String cost, String costCurrency, String targetCurrency,
		String costUom, String qtyUom) throws Exception {
		// Computes rate(costUom to qtyUom) × cost × exchange rate, each product held to mc.
		// Example: UOM rate 0.9144, cost 10, exchange 1.2 gives 9.144 then 10.9728. A null cost or
		// a rate string that is not a number throws when new BigDecimal is called.
		String hostCompany = Company.getHostCompany(context);
    	String exchangeRate = UtilHelper.getExchangeRate(context, hostCompany, costCurrency, targetCurrency);
    	BigDecimal convertedCost = UtilHelper.getDimensionConversionRate(context, 
    			kindOfFabric ? MaterialConstants.DIMENSION_MATERIAL_UOM: MaterialConstants.DIMENSION_TRIM_UOM, 
    			costUom, qtyUom).multiply(new BigDecimal(cost), mc).multiply(new BigDecimal(exchangeRate), mc);
    	Map<String, String> result = new HashMap<String, String>();
    	result.put(CURRENCY_RATE, exchangeRate);
    	// toPlainString keeps the value free of exponent notation; no rounding beyond mc is
    	// applied here, so callers that store the value round it themselves.
    	result.put(CONVERTED_COST, convertedCost.toPlainString());
    	return result;
    }

	/**
     * Get the default material cost line from the <code> minCostLineList </code>
     * @param minCostLineList
     * @return
     */
    protected Map getDefaultMaterialCostLine(MapList minCostLineList) {
    	// Picks one line from the list. Sorting is descending by purchase cost as a real number,
    	// so the first line holds the highest cost. The sort reorders the caller's list in place.
    	// An empty list throws on get(0); a single line is returned unsorted.
    	Map result = new HashMap();

    	if (minCostLineList.size() == 1) {
    		return (Map) minCostLineList.get(0);
    	} else {
    		minCostLineList.addSortKey(SEL_ATTR_PURCHASE_COST, "descending", "real");
    		minCostLineList.sort();
    		Map topOne = (Map) minCostLineList.get(0);
    		String topCost = (String) topOne.get(SEL_ATTR_PURCHASE_COST);
    		String sndCost = (String) ((Map) minCostLineList.get(1)).get(SEL_ATTR_PURCHASE_COST);
    		// Ties are found by exact string equality, so "5" and "5.0" count as different costs
    		// even though they sort together.
    		if (topCost.equals(sndCost)) {
    			MapList newObjList = new MapList();
    			newObjList.add(topOne);
    			// Gathers the leading run of lines sharing the top cost; the list is sorted, so
    			// the first differing cost ends the run.
    			for (int i = 1; i < minCostLineList.size(); i++) {
    				Map eachCost = (Map) minCostLineList.get(i);
    				if (((String) eachCost.get(SEL_ATTR_PURCHASE_COST)).equals(topCost)) {
    					newObjList.add(eachCost);
    				} else {
    					break;
    				}
    			}
    			newObjList.addSortKey(SEL_ATTR_EXPIRATION_DATE, "descending", "date");
    			newObjList.sort();
    			int size = newObjList.size();
    			Map topD = (Map) newObjList.get(0);
    			String topDate = (String)topD.get(SEL_ATTR_EXPIRATION_DATE);
    			Map lastD = (Map) newObjList.get(size - 1);
    			String lastDate = (String)lastD.get(SEL_ATTR_EXPIRATION_DATE);
    			// After sorting the tied lines by expiration date descending, the last line is
    			// chosen if its date is empty, so an undated line wins when it sorts last.
    			// Otherwise the line with the latest expiration date is used.
    			if(lastDate==null||lastDate.length()==0)
    				result = lastD;
    			else
    				result = topD;

    		} else {
    			result = (Map) minCostLineList.get(0);
    		}

    	}

    	return result;
    }
    
    /**
     * Set the default cost value to Material Cost.
     * @throws Exception 
     */
   public void setMaterialCostDefaultValue() throws Exception {
	   // Order matters: the selected-material link and the manufacturer link come first, then
	   // currency and country, then the cost branch. The branches write onto the same attribute
	   // group, so they overwrite currency from here. Any exception is printed and rethrown
	   // unchanged.
	   try {
    	ConnectionHelper.updateConnection(context, this.sucMatCostAttrId, 
				"relationship_SUCMaterialCostSelectedMaterial", this.materialId, true);
    	SurrogateObject materialObj = SurrogateObjectFactory.getInstance().newInstance(materialId); 

 		//get manufacturer id
 	    String manufacturerIdSel = new ExpressionBuilder().to(SUCConstants.REL_MANUFACTURING_RESPONSIBILITY)
 	    .from().id().toString();
 	    List selects = new ArrayList();
 	    selects.add(manufacturerIdSel);
 	    selects.add(SEL_ATTR_CURRENCY);
 	    selects.add(SEL_ATTR_COUNTRY_OF_ORIGIN);
		Map map = materialObj.getData(selects);
 	    
 		String manufacturerId = (String)map.get(manufacturerIdSel);
 		
 		//connect to the manufacturer
 		ConnectionHelper.updateConnection(context, this.sucMatCostAttrId, 
 				"relationship_ManufacturingResponsibility", manufacturerId, false);

 		
 		Map buildValues = new HashMap();
 		//get Country Of Orginal and currency
		String countryoforigin = (String)map.get(SEL_ATTR_COUNTRY_OF_ORIGIN);
		// Only non-empty values are written, so a blank country of origin or currency on the
		// material leaves the group's current value in place.
		if(countryoforigin!=null && countryoforigin.length()>0){
 			buildValues.put(SUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryoforigin);
		}
		String currency = (String)map.get(SEL_ATTR_CURRENCY);
 		if(currency!=null && currency.length()>0){
 			buildValues.put(SUCConstants.ATTR_CURRENCY,  currency);
		}
        
 		sucMatCostAttrObj.setAttributeValues(buildValues);
 		
		// Levels 2 and 3 drop ATTR_PURCHASE_COST from their maps before writing, so the group
		// keeps the purchase cost it already has; level 1 never writes purchase cost.
		switch (costLevel) {
		case COST_LEVEL_MATERIAL_COST :
			setCostReferenceMaterialCost();
			break;
		case COST_LEVEL_MATERIAL_HEADER :
			setCostReferenceMaterialHeader();
			break;
		case COST_LEVEL_BLANK : 
			setCostReferenceBlankValue();
			break;
		default :
			break;
		}
    	} catch (Exception e) {
			e.printStackTrace();
			throw e;
    	}
    }

       
    /**
     * Set the cost reference of the material header into SUC Material Cost reference.
     * @throws Exception
     */

    private void setCostReferenceMaterialHeader() throws Exception {
    	//Get the currency,purchase cost,purchase cost uom
    	Map mapCost = getDefaultCostValueFromMaterialHeader();
    	// Drops purchase cost so the group's own value is not replaced.
    	// getDefaultCostValueFromMaterialHeader already used that value for the converted cost.
    	if(sucMatCostAttrObj!=null){
    		mapCost.remove(SUCConstants.ATTR_PURCHASE_COST);
    	}
    	sucMatCostAttrObj.setAttributeValues(mapCost);
    }

    /**
     * To set the cost reference of the default cost into the blank.
     * @throws Exception
     */
    private void setCostReferenceBlankValue() throws Exception {

    	//Get the default values for default cost blank.
    	Map mapDefaultCost = buildBlankValuesForDefaultCost();
    	
    	// Same reason as the header path: the blank values must not overwrite the purchase cost
    	// already held on the group.
    	if(sucMatCostAttrObj !=null) {
    	   mapDefaultCost.remove(SUCConstants.ATTR_PURCHASE_COST);	
    	}
    	
    	this.sucMatCostAttrObj.setAttributeValues(mapDefaultCost);
    }
    
    
    
    /**
     * Get the currency value of the SUC.
     * @return
     */
    private String getSUCHeaderCurrency() {
    	// Reads the currency of the object linked to the group by the SUC Material Cost
    	// relationship. If that is empty, it reads one hop further, through the SUC sub-product
    	// relationship. Returns null when there is no attribute group.
    	String sucCurrency = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST)
    	.from().attribute(SUCConstants.ATTR_CURRENCY);
    	String currency = null;
    	if (this.sucMatCostAttrObj !=null) {
    	 currency = sucMatCostAttrObj.getData(sucCurrency);
    	 if(currency ==null || currency.length()==0) {
    		 String subProductCurrencySelect = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST)
    		    	.from().to(SUCConstants.REL_SUC_SUB_PRODUCT)
    		    	.from().attribute(SUCConstants.ATTR_CURRENCY);
    		 currency = sucMatCostAttrObj.getData(subProductCurrencySelect);
    	 }
    	}
    	
    	return currency;
    }

	/**
     * Set the default value to the SUC Material Cost Attribute Group.
     * Using the Cost Reference as Material Cost.
     * @throws Exception 
     */
    private void setCostReferenceMaterialCost() throws Exception {

    	// Reads shipping, dates, currency, cost type, cost UOM and color status from the selected
    	// material cost relationship, plus the id of its to-side choice.
    	List selects = new ArrayList();
    	selects.add(SEL_ATTR_TRADE_POINT);
    	selects.add(SEL_ATTR_TRADE_TERM);
    	selects.add(SEL_ATTR_SHIP_MODE);
    	selects.add(SEL_ATTR_QUOTE_DATE);
    	selects.add(SEL_ATTR_EXPIRATION_DATE);
    	selects.add(SEL_COST_ATTR_COST_CURRENCY);
    	selects.add(SEL_ATTR_COST_TYPE);
    	selects.add(SEL_ATTR_PURCHASE_COST);
    	selects.add(SEL_COST_ATTR_PUR_COST_UOM);
    	selects.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));
    	
    	
    	//get the id of the material choice the material cost value belongs to
    	selects.add(new ExpressionBuilder().to().id().toString());

    	//get the material cost data
    	SurrogateRelationship materialCostRelObject = new SurrogateRelationship(this.materialCostId);
    	Map costData = materialCostRelObject.getData(selects);
    	
		// Links the group to the material cost relationship itself; the returned connection id
		// receives the refresh timestamp below.
		String costRelId= ConnectionHelper.updateRelToRelConnection(context, sucMatCostAttrId, "relationship_SUCMaterialCostSelectedMaterialCost", this.materialCostId, true);
    	
    	//get the choice id relationship to get the material choice id.
    	String choiceIdSel = new ExpressionBuilder().to().id().toString();
    	String choiceId = (String)costData.get(choiceIdSel);
    	
    	
    	// Links the group to the choice object found at the to-side of the selected material cost
    	// relationship.
    	ConnectionHelper.updateConnection(context, this.sucMatCostAttrId, 
    			"relationship_SUCMaterialCostSelectedChoice", choiceId, 
    			true);
    	
    	SurrogateRelationship choiceObj = new SurrogateRelationship(costRelId);
    	// Stamps the new connection with the server's current time through UtilHelper.
    	choiceObj.setAttributeValue(SUCConstants.ATTR_REFRESH_TIMESTAMP,UtilHelper.getServerCurrentTime());
    	
    	
    	
    	
//  	get the currency of the material cost relationship
	   String sucCurrency = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST)
	   									.from().attribute(SUCConstants.ATTR_CURRENCY);
    	List curSelects = new ArrayList();
    	curSelects.add(sucCurrency);
    	curSelects.add(SEL_ATTR_QTY_UOM);
    	// The SUC currency is read again from the header here, not through getSucCurrency, so the
    	// cached value plays no part in this branch.
    	Map curData = this.sucMatCostAttrObj.getData(curSelects);

		//also get the custom value for purchase cost  
		List costSelects = new ArrayList();
    	costSelects.add(SEL_ATTR_PURCHASE_COST);
    	costSelects.add(SEL_ATTR_QTY_UOM);
		// The converted cost is based on the purchase cost and quantity UOM already on the group,
		// not on the purchase cost of the selected line.
		Map costI = this.sucMatCostAttrObj.getData(costSelects);  
    	
    	String qtyUom = (String)costI.get(SEL_ATTR_QTY_UOM);
		String sucCurrencyV = (String) curData.get(sucCurrency);
		String costCurrency = (String) costData.get(SEL_COST_ATTR_COST_CURRENCY);
		
		String costTypeV = (String) costData.get(SEL_ATTR_COST_TYPE);
		
        String purchaseCostV = (String)costI.get(SEL_ATTR_PURCHASE_COST);
        // The group must already hold a purchase cost; a null value throws here and aborts the
        // whole update.
        purchaseCostV = purchaseCostV.trim();
		
		String purCostUomV = (String) costData.get(SEL_COST_ATTR_PUR_COST_UOM);
		String shipModeV = (String) costData.get(SEL_ATTR_SHIP_MODE);
		String quoteDateV = (String) costData.get(SEL_ATTR_QUOTE_DATE);
		String expirationDateV = (String) costData.get(SEL_ATTR_EXPIRATION_DATE);
		Map map = new HashMap();
		map.put(SUCConstants.ATTR_COST_TYPE, costTypeV);
		
		map.put(SUCConstants.ATTR_CURRENCY, costCurrency);

        // tradePoint carries the trade term value into the SUC shipping terms attribute, unchanged
        // even if empty.
        String tradePoint = (String)costData.get(SEL_ATTR_TRADE_TERM); 
		map.put(SUCConstants.ATTR_SUC_SHIPPING_TERMS, tradePoint);
         
         String trandepoint = (String) costData.get(SEL_ATTR_TRADE_POINT);
          // trandepoint holds the point of shipment; an empty value becomes "Unassigned", the same
          // default ship mode gets below.
          if(trandepoint  == null || trandepoint.length() ==0){
         	 trandepoint = "Unassigned";
          }
          
          map.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, trandepoint);
         
         
		map.put(SUCConstants.ATTR_PURCHASE_COST_UOM, purCostUomV);
		
		if (shipModeV == null || shipModeV.length() == 0) {
			shipModeV = "Unassigned";
		}
		map.put(SUCConstants.ATTR_SHIP_MODE, shipModeV);

		
		map.put(FabricConstants.ATTR_QUOTE_DATE, quoteDateV);
		
		map.put(SUCConstants.ATTR_EXPIRATION_DATE, expirationDateV);

		
		
		String hostCompany = Company.getHostCompany(context);
		// Rate from the material cost line's currency to the SUC header currency, and it is stored
		// on the group as the currency rate.
		String  convertedCurrencyRate = UtilHelper.getExchangeRate(context, hostCompany, costCurrency, sucCurrencyV);

		map.put(SUCConstants.ATTR_CURRENCY_RATE, convertedCurrencyRate);
		
		//to get convertedCost 
		BigDecimal  convertedCost  = UtilHelper.getDimensionConversionRate(context,
				kindOfFabric ? MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM, purCostUomV, qtyUom).multiply(new BigDecimal(purchaseCostV), mc).multiply(new BigDecimal(convertedCurrencyRate), mc);
		map.put(SUCConstants.ATTR_COST, MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", convertedCost).toPlainString());
		// Uses a new select expression equal to the one added to selects, so it finds the same
		// entry in costData.
		String colorRefStatus = (String) costData.get(new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));
		map.put(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS, colorRefStatus);

		// One write applies all cost-reference attributes, overwriting the currency set earlier by
		// setMaterialCostDefaultValue with the line's currency.
		sucMatCostAttrObj.setAttributeValues(map);
    }
    
    
    
    
    /**
     * Build the empty values for the SUC material default cost.
     * @return
     * @throws Exception
     */
    protected Map<String, String> buildBlankValuesForDefaultCost() throws Exception {
    	
    	// Blank defaults: empty shipping terms and dates, "Unassigned" for point of shipment, ship
    	// mode and cost type, and currency from the material. Purchase cost and cost stay "0.0"
    	// unless an attribute group exists.
    	Map<String, String> mapBlankValues = new HashMap <String, String>();
    	mapBlankValues.put(SUCConstants.ATTR_SUC_SHIPPING_TERMS,"");
		mapBlankValues.put(SUCConstants.ATTR_POINT_OF_SHIPMENT,"Unassigned");
		mapBlankValues.put(SUCConstants.ATTR_SHIP_MODE,"Unassigned");
		mapBlankValues.put(FabricConstants.ATTR_QUOTE_DATE,"");
		mapBlankValues.put(SUCConstants.ATTR_EXPIRATION_DATE,"");
    	mapBlankValues.put(SUCConstants.ATTR_COST_TYPE,"Unassigned");
    	
		SurrogateObject materialObj = SurrogateObjectFactory.getInstance().newInstance(materialId);
    	//Default value of the currency which will use the base material currency.
		String defaultCurrency = materialObj.getAttributeValue(FabricConstants.ATTR_CURRENCY);
		mapBlankValues.put(SUCConstants.ATTR_CURRENCY,defaultCurrency);
		
		//Get the base currency of the Company.
		String hostCompany = Company.getHostCompany(context);
		String sucCurrency = this.getSucCurrency();
		
    	// The exchange rate is fetched and stored even when there is no attribute group and the
    	// costs stay at "0.0".
    	String exchangeRate = UtilHelper.getExchangeRate(context, hostCompany, defaultCurrency, sucCurrency);

    	String purchCost = "0.0";
    	String converCost = "0.0";
		if (this.sucMatCostAttrObj !=null) {
			Map curMas = this.sucMatCostAttrObj.getAttributeValues(new String[]{SUCConstants.ATTR_QTY_UOM,
					SUCConstants.ATTR_PURCHASE_COST,SUCConstants.ATTR_PURCHASE_COST_UOM});
			
			purchCost = (String) curMas.get(SUCConstants.ATTR_PURCHASE_COST);
			String qtyUom = (String)curMas.get(SUCConstants.ATTR_QTY_UOM);
			
			// Converts the group's purchase cost from the material currency into the SUC currency
			// using the group's own cost UOM and quantity UOM, then rounds it like the other
			// branches.
			Map converRt = convertPurchasseCost(purchCost, defaultCurrency, sucCurrency,(String)curMas.get(SUCConstants.ATTR_PURCHASE_COST_UOM), qtyUom);
			converCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", new BigDecimal((String) converRt.get(CONVERTED_COST))).toPlainString();
		}
    	
		
		mapBlankValues.put(SUCConstants.ATTR_CURRENCY_RATE,exchangeRate);
		
		mapBlankValues.put(SUCConstants.ATTR_COST,converCost);
		mapBlankValues.put(SUCConstants.ATTR_PURCHASE_COST,purchCost);
    	
    	return mapBlankValues;
    }
    
    
    /**
     * Get the data of the default cost from material base information.
     * @return
     * @throws Exception
     */
    
    protected Map<String, String> getDefaultCostValueFromMaterialHeader() throws Exception {
    	
    	
     // Reads the material header's cost, cost UOM, currency, shipping data and unit of measure in
     // one query.
     List attributeSelects = new ArrayList();
     attributeSelects.add(SEL_ATTR_PURCHASE_COST);
     attributeSelects.add(SEL_ATTR_PURCHASE_COST_UOM);
     attributeSelects.add(SEL_ATTR_CURRENCY);
     attributeSelects.add(SEL_ATTR_TRADE_POINT);
     attributeSelects.add(SEL_ATTR_TRADE_TERM);
     attributeSelects.add(SEL_ATTR_UNIT_OF_MEASURE);
     
     SurrogateObject materialObj = SurrogateObjectFactory.getInstance().newInstance(materialId);
     
     Map costData = materialObj.getData(attributeSelects);
     String purchaseCost = (String)costData.get(SEL_ATTR_PURCHASE_COST);
     String purchaseCostUOM = (String)costData.get(SEL_ATTR_PURCHASE_COST_UOM);
     String currency = (String)costData.get(SEL_ATTR_CURRENCY);
     
     String tradePoint = (String)costData.get(SEL_ATTR_TRADE_POINT);
     // An empty point of shipment becomes "Unassigned"; the trade term is passed on as read, even
     // when empty.
     if(tradePoint == null || tradePoint.length()==0){
    	 tradePoint = "Unassigned";
     }
     
     
     String tradeTerm = (String)costData.get(SEL_ATTR_TRADE_TERM);
     String qtyUom = (String)costData.get(SEL_ATTR_UNIT_OF_MEASURE);
     
     
  	   // The SUC currency comes first from the cached or header value; only if that is null is the
  	   // running state searched.
  	   String sucCurrency = getSucCurrency();
  	   
  	   
  	   //Fall back to the currency entered in the SUC create form steps kept in the running state.
  	   if(sucCurrency ==null) {
  		   Map runningStateObj = RunningState.getContainer();
  		   Set runningStateKeys = runningStateObj!=null ? runningStateObj.entrySet() : null;
  		   if(runningStateKeys!=null){
  			   Iterator keyIter = runningStateKeys.iterator();
  			   while(keyIter.hasNext()) {
  				   Map.Entry<String, Map> runningEntity = (Entry<String, Map>)keyIter.next();
  				   String stepKey = runningEntity.getKey();
  				   
  				   // The first of these create-form step entries with a non-null value map
  				   // supplies the currency and ends the search, even if that currency is null.
  				   // Steps with a null map are skipped.
  				   if("CreatePackSetCMTSUCStep1".equals(stepKey) || "AOCMTSUCCreateStep1".equals(stepKey)
  						   || "CMTSUCCreateStep1".equals(stepKey) || "AOPackSetCMTSUCCreateStep1".equals(stepKey) ) {
  					   Map derivedFormValueMap = runningEntity.getValue();
  					   if(derivedFormValueMap !=null) {
  						   sucCurrency = (String)derivedFormValueMap.get(SUCConstants.ATTR_CURRENCY);
  						   break;
  					   }
  				   }
  			   }
  		   }
  	   }
  	   
	   // With an attribute group, its purchase cost and quantity UOM replace the header values;
	   // the purchase cost UOM and currency still come from the material header.
	   if (sucMatCostAttrObj !=null) {
			Map curMas = sucMatCostAttrObj.getAttributeValues(new String[]{SUCConstants.ATTR_QTY_UOM,
					SUCConstants.ATTR_PURCHASE_COST});
			
			purchaseCost = (String)curMas.get(SUCConstants.ATTR_PURCHASE_COST);
			qtyUom = (String)curMas.get(SUCConstants.ATTR_QTY_UOM);
	   }
  	   
  	   
  	   // Converts from the material currency into the resolved SUC currency. A null SUC currency
  	   // goes straight to the exchange-rate lookup.
  	   Map converRt = convertPurchasseCost(purchaseCost, currency, sucCurrency, purchaseCostUOM, qtyUom);
  	   
  	   Map mapValues = new HashMap();
  	   mapValues.put(SUCConstants.ATTR_PURCHASE_COST,purchaseCost);
  	   mapValues.put(SUCConstants.ATTR_PURCHASE_COST_UOM, purchaseCostUOM);
  	   mapValues.put(SUCConstants.ATTR_CURRENCY, currency);
  	   mapValues.put(SUCConstants.ATTR_CURRENCY_RATE, converRt.get(CURRENCY_RATE));
  	   mapValues.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, tradePoint);
  	   mapValues.put(SUCConstants.ATTR_SUC_SHIPPING_TERMS, tradeTerm);
  	   
  	   // Header costs carry no ship mode, cost type or dates, so these get the same placeholders
  	   // as the blank path.
  	   mapValues.put(SUCConstants.ATTR_SHIP_MODE, "Unassigned");
  	   mapValues.put(SUCConstants.ATTR_COST_TYPE, "Unassigned");
  	   mapValues.put(FabricConstants.ATTR_QUOTE_DATE, "");
  	   mapValues.put(SUCConstants.ATTR_EXPIRATION_DATE, "");
  	   // Rounds the converted cost with the same SupplierUnitCost material-cost setting used by
  	   // the other two branches.
  	   mapValues.put(SUCConstants.ATTR_COST, MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", new BigDecimal((String) converRt.get(CONVERTED_COST))).toPlainString());
     return mapValues;
    }
    
    
}
