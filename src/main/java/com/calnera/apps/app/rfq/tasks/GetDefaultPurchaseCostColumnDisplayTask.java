/*
 * Computes the default purchase cost shown for each row of the object list, one string per row in
 * list order. A row's to-side object is treated as a fabric when its to.kindof fabric selectable
 * is "true", and as a trim otherwise. The matching DefaultFabricPurchaseCostInfo or
 * DefaultTrimPurchaseCostInfo supplies the cost for the quote currency. That currency comes from
 * the "RFQCreateStep1" container entry. When the material's own currency differs from it,
 * deconvertMaterialCost converts the cost back. A null cost shows as "0.0", and any failure is
 * logged and rethrown as FrameworkException.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The <code>GetDefaultPurchaseCostColumnDisplayTask</code> class represents the
 * display task for the default purchase cost column of fabric and trim rows
 * 
 */
public class GetDefaultPurchaseCostColumnDisplayTask implements Task<Vector<String>>
{
	/**
	  * Currency field name
	  */
	private static final String FIELD_CURRENCY = ApparelSourcingDomainConstants.ATTR_CURRENCY;
	
    private ProgramMap programMap = null;

	/**
	 * @param programMap
	 */
	public GetDefaultPurchaseCostColumnDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public Vector<String> execute()
	{
        Vector<String> buyOnlyCostValues = new Vector<String>();
        List objectsList = this.programMap.getObjectList();
        
		// With no rows, the container is not read and an empty vector is returned.
		if (objectsList.size() > 0) {
			Map<String, String> step1Fields = (Map<String, String>)RunningState.getContainer().get("RFQCreateStep1");
			String quoteCurrency = null;
			// If the step one fields are absent, quoteCurrency stays null, and equalsIgnoreCase
			// against null returns false below.
			if (step1Fields != null)
				quoteCurrency = step1Fields.get(FIELD_CURRENCY);
			
			try {
			    // These selectables are built once and used as keys into every row map. If the
			    // kindof key is missing, parseBoolean of null is false and the row is handled as a
			    // trim.
			    String selRouteTOId 		= 	new ExpressionBuilder().to().id().toString();
			    String sExpFabricKindOf     =   new ExpressionBuilder().to().kindof(SUCConstants.TYPE_FABRIC).toString();
			    Iterator itr = objectsList.iterator();
			    while (itr.hasNext()) {
					Map map = (Map)itr.next();
					String routeId = (String) map.get(DomainConstants.SELECT_ID);
					String toId = (String) map.get(selRouteTOId);
					Map<String, String> defaultMaterialCostMap = null;
					if(Boolean.parseBoolean((String)map.get(sExpFabricKindOf))){
						DefaultFabricPurchaseCostInfo fabricInfo = new DefaultFabricPurchaseCostInfo(quoteCurrency, toId, routeId);
						defaultMaterialCostMap = (Map) fabricInfo.queryDefaultMaterialCostInfo();
					}else{
						DefaultTrimPurchaseCostInfo trimInfo = new DefaultTrimPurchaseCostInfo(quoteCurrency, toId, routeId);
						defaultMaterialCostMap = (Map) trimInfo.queryDefaultMaterialCostInfo();
					}
					// An empty or missing cost skips the currency lookup. A null cost becomes
					// "0.0" below, while an empty cost is kept as the empty string.
					String costAmount = defaultMaterialCostMap.get(RFQConstants.ATTR_PURCHASE_COST);
					if (!UIUtil.isNullOrEmpty(costAmount)) {
						DomainObject toObject = new DomainObject(toId);
						
						String expr = new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_CURRENCY);
						String partCurrency = toObject.getInfo(RunningState.getContext(), expr);												
									
						String expr2 = new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_PURCHASE_COST_UOM);
						String purchaseCostUom = toObject.getInfo(RunningState.getContext(), expr2);
						
						String expr3 = new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_UNIT_OF_MEASURE);
						String unitOfMeasure = toObject.getInfo(RunningState.getContext(), expr3);
						
						// The comparison ignores case, so "usd" and "USD" need no conversion.
						if (!partCurrency.equalsIgnoreCase(quoteCurrency)) {
							costAmount = deconvertMaterialCost(costAmount, partCurrency, quoteCurrency, purchaseCostUom, unitOfMeasure, Boolean.parseBoolean((String)map.get(sExpFabricKindOf)));
						}
					}
					
			        buyOnlyCostValues.add(costAmount == null ? "0.0" : costAmount);
				}	  			    
			} catch (Exception ex) {
				String packageName = this.getClass().getPackage().getName();
				LogUtil.error(packageName, ex.toString());
	            throw new FrameworkException(ex);
			}
		}
		
	    return buyOnlyCostValues;
	}
	
	/**
	 * @param trimPurchaseCost 
	 * @param partCurrency 
	 * @param quoteCurrency 
	 * @param purchaseCostUom 
	 * @param unitOfMeasure 
	 * @param isFabric
	 * @return the deconverted value for buyOnly cost
	 * @throws Exception
	 */
	private String deconvertMaterialCost(String trimPurchaseCost, String partCurrency, String quoteCurrency, String purchaseCostUom, String unitOfMeasure, boolean isFabric) throws Exception {
		// The exchange rate is looked up for the host company, from the part currency to the quote
		// currency.
		String hostCompany = Company.getHostCompany(RunningState.getContext());
		String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompany, partCurrency, quoteCurrency);
		MathContext ctx = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
		// Trims use the trim UOM dimension and fabrics use the material UOM dimension when the
		// rate between the purchase cost UOM and the unit of measure is fetched.
		String toUOMKey = MaterialConstants.DIMENSION_TRIM_UOM;
		if (isFabric) {
			toUOMKey = MaterialConstants.DIMENSION_MATERIAL_UOM;
		}
		BigDecimal convertionRate = UtilHelper.getDimensionConversionRate(RunningState.getContext(), toUOMKey, purchaseCostUom, unitOfMeasure);
		
		// The cost is divided first by the UOM conversion rate and then by the exchange rate, each
		// step using the FabricCost math context. For example, a cost of "12", a conversion rate
		// of 2 and an exchange rate of "1.5" give 12 / 2 = 6, then 6 / 1.5 = 4. A zero rate throws
		// ArithmeticException, which execute catches and wraps.
		return (new BigDecimal(trimPurchaseCost).divide(convertionRate, ctx).divide(new BigDecimal(exchangeRate), ctx)).toPlainString();
	}
}
