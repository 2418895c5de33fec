/*
 * Evaluates formula expressions on each cost item, writes the rounded results back as item
 * attributes, and then leaves the supplier-unit-cost-level roll-up to a subclass. execute()
 * decides whether any work is needed, splits the item ids into sub-product and ordinary groups,
 * has the subclass build a formula list for each group, and runs each group's formulas on its
 * items before calling calculateCostAtSUCLevel. Subclasses supply the formula lists through the
 * protected accessors. They must also set selectTypeExpression when ids are to be split by type.
 * The context is taken from RunningState when the object is created and is used for every
 * substitution.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.EvalExpressionCommand;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIExpression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * AbstractSUCCostItemCalculator
 * Evaluates the cost formulas on the given cost items and then calculates
 * the cost at supplier unit cost level.
 */
public abstract class AbstractSUCCostItemCalculator {
	
	/**
	 * Captured once at construction; setContext can replace it before execute runs.
	 */
	private Context context = RunningState.getContext();
	
	/**
	 * Math context for supplier unit cost calculations
	 */
	protected static final MathContext MC =
		MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
	
	private List<String> costItemIds = null;
	private SUCPackSet sucObj = null;
	private ArrayList<String[]> formulaExpList = null;
	private boolean forceRecalculate = false;
	/**
	 * Filled by buildCostItemIds. calculateCostAtItemLevel walks each id list with its matching
	 * formula list.
	 */
	private ArrayList<String> subProductCostItemIds = new ArrayList<String>();
	private ArrayList<String> sucCostItemIds = new ArrayList<String>();
	/**
	 * Each entry holds an attribute-name expression at index 0 and a calculation expression at
	 * index 1, as read by calculateCost.
	 */
	private ArrayList<String[]> subProductCostFormulaExpList = new ArrayList<String[]>();
	private ArrayList<String[]> sucCostFormulaExpList = new ArrayList<String[]>();
	/**
	 * Selectable passed to ObjectInfoRetriever; the value returned for it is compared with
	 * TYPE_SUC_SUB_PRODUCT to split the ids.
	 */
	private String selectTypeExpression = null;
	private boolean needBuildCostItemId = false;
	
	public AbstractSUCCostItemCalculator(SUCPackSet sucObj, boolean forceRecalculate, List<String> costItemIds) {
		this.sucObj = sucObj;
		this.forceRecalculate = forceRecalculate;
		this.costItemIds = costItemIds;
	}
	
	public AbstractSUCCostItemCalculator(SUCPackSet sucObj, boolean forceRecalculate, boolean needBuildCostItemId, List<String> costItemIds) {
		this.sucObj = sucObj;
		this.forceRecalculate = forceRecalculate;
		this.costItemIds = costItemIds;
		this.needBuildCostItemId = needBuildCostItemId;
	}
	
	/**
	 * Runs on every execute that needs calculation, including a forced run with no cost item ids,
	 * where it is the only step.
	 */
	abstract protected void calculateCostAtSUCLevel();
	
	abstract protected void buildCostFormulaList();
	
	public void execute(){
		boolean needCalculate = false;
		
		// Example: forceRecalculate true with a null or empty id list skips the item steps and
		// runs only the SUC-level calculation; false with an empty list does nothing.
		if(forceRecalculate || ( costItemIds != null && costItemIds.size() > 0)){
			needCalculate = true;
		}
		
		if(needCalculate){
			if(costItemIds != null && costItemIds.size() > 0) {
				buildCostItemIds();
				buildCostFormulaList();//Need to do this after the cost item ids have been built
				calculateCostAtItemLevel();
			}
			calculateCostAtSUCLevel();
		}
	}
	
	protected void buildCostItemIds(){
		// One retrieval fetches type and id for all items. An item whose type is the sub-product
		// type goes to the sub-product list, and any other type goes to sucCostItemIds. Without
		// the flag, every id is treated as an ordinary SUC item.
		if(needBuildCostItemId){
			ObjectInfoRetriever objectInfoRetriever =
				new ObjectInfoRetriever(costItemIds.toArray(new String[0]));
			
			List<Map> costItems = (List<Map>) (List) objectInfoRetriever.getData(new String[]{selectTypeExpression,"id"});
			for (Map costItem : costItems) {
				String type = (String) costItem.get(selectTypeExpression);
				String id = (String) costItem.get("id");
				if(SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type)){
					subProductCostItemIds.add(id);
				}else{
					sucCostItemIds.add(id);
				}
			}
			return;
		}
		else{
			for (String costItemId : costItemIds) {
				sucCostItemIds.add(costItemId);
			}
		}
	}
	
	protected void calculateCostAtItemLevel(){
		
		for(String costItemId:sucCostItemIds){
			calculateCost(sucCostFormulaExpList,costItemId);
		}
		
		for(String costItemId:subProductCostItemIds){
			calculateCost(subProductCostFormulaExpList,costItemId);
		}
		return;
	}

	/**
	 * Each formula's two expressions are substituted and evaluated against "bus " plus the item
	 * id. A FrameworkException on one formula is logged and skips only that formula. A null or
	 * empty result is stored as "0".
	 */
	protected void calculateCost(List<String[]> formulaList, String costItemId) {
		SurrogateObject surrogate = new SurrogateObject(costItemId);
		for (String[] formulaExp : formulaList) {
			String result = null;
			String attributeInternalName = null;
			
			try {

				attributeInternalName =
					UIExpression.substituteValues(context, formulaExp[0]);
				String calculationExpression =
					UIExpression.substituteValues(context, formulaExp[1]);
				EvalExpressionCommand command =
					new EvalExpressionCommand(
								calculationExpression,
								" bus "+costItemId);
				
				result = command.execute();

			} catch (FrameworkException e) {
				LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
				continue;
			}
			
			if(result == null || "".equals(result)){
				result = "0";
			}
			
			// MC's precision is used as the scale. For example, with precision 6, "12.3456789"
			// becomes 12.345679. After trailing zeros are stripped, the value is rounded again
			// with the Net setting and written in plain, non-exponent form. A non-numeric result
			// makes new BigDecimal throw, which is not caught here.
			surrogate.setAttributeValue(
					attributeInternalName,
					MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Net",
							new BigDecimal(result).setScale(MC.getPrecision(),
										MC.getRoundingMode()).stripTrailingZeros())
									.toPlainString());
		}
	}
	
	/**
	 * Any exception while reading the charge is logged, and the default "0.0" is returned.
	 * isSetSUC is called outside the try, so its failures are not caught here.
	 */
	protected String getSUCTotalQuotaCharge(){
		String SUCTotalQuotaCharge = "0.0";
		SUCPackSet sucObj = getSucObj();
		
		boolean isZeroLevelPack = sucObj.isSetSUC(getContext());
		try {
			//a set SUC uses the total quota charge, otherwise the quota charge attribute
			if(isZeroLevelPack){
				SUCTotalQuotaCharge = sucObj.getTotalQuotaCharge();
			}else{
				SUCTotalQuotaCharge = sucObj.getAttributeValue(
						context, SUCConstants.ATTR_QUOTA_CHARGE
						);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
		}
		return SUCTotalQuotaCharge;
	}

	/**
	 * @return the sucObj
	 */
	public SUCPackSet getSucObj() {
		return sucObj;
	}

	/**
	 * @param sucObj the sucObj to set
	 */
	public void setSucObj(SUCPackSet sucObj) {
		this.sucObj = sucObj;
	}

	/**
	 * @return the formulaExpList
	 */
	public ArrayList<String[]> getFormulaExpList() {
		return formulaExpList;
	}

	/**
	 * @param formulaExpList the formulaExpList to set
	 */
	public void setFormulaExpList(ArrayList<String[]> formulaExpList) {
		this.formulaExpList = formulaExpList;
	}

	/**
	 * @return the forceRecalculate
	 */
	public boolean isForceRecalculate() {
		return forceRecalculate;
	}

	/**
	 * @param forceRecalculate the forceRecalculate to set
	 */
	public void setForceRecalculate(boolean forceRecalculate) {
		this.forceRecalculate = forceRecalculate;
	}

	/**
	 * @return the context
	 */
	protected Context getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	protected void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return the selectTypeExpression
	 */
	protected String getSelectTypeExpression() {
		return selectTypeExpression;
	}

	/**
	 * @param selectTypeExpression the selectTypeExpression to set
	 */
	protected void setSelectTypeExpression(String selectTypeExpression) {
		this.selectTypeExpression = selectTypeExpression;
	}

	/**
	 * @return the subProductCostFormulaExpList
	 */
	protected ArrayList<String[]> getSubProductCostFormulaExpList() {
		return subProductCostFormulaExpList;
	}

	/**
	 * @param subProductCostFormulaExpList the subProductCostFormulaExpList to set
	 */
	protected void setSubProductCostFormulaExpList(
			ArrayList<String[]> subProductCostFormulaExpList) {
		this.subProductCostFormulaExpList = subProductCostFormulaExpList;
	}

	/**
	 * @return the sucCostFormulaExpList
	 */
	protected ArrayList<String[]> getSucCostFormulaExpList() {
		return sucCostFormulaExpList;
	}

	/**
	 * @param sucCostFormulaExpList the sucCostFormulaExpList to set
	 */
	protected void setSucCostFormulaExpList(ArrayList<String[]> sucCostFormulaExpList) {
		this.sucCostFormulaExpList = sucCostFormulaExpList;
	}
}
