package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.MathHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>BMCSurplusLine</code> class represents the SurplusLine type object
 * in the Matrix database.
 */
public class BMCSurplusLine extends AbstractBMCSurplusLine implements Serializable
{
	private static final long serialVersionUID = 20090406L;
		
	/**
	* Instantiates a  new <code>BMCSurplusLine</code> object.
	*/
	public BMCSurplusLine()
	{
		
	}

	/**
	* Instantiates a new <code>BMCSurplusLine</code> object.
	* @param id The <code>id</code> for the new <code>BMCSurplusLine</code>.
	*/
	public BMCSurplusLine(String id)
	{
		super(id);
	}

	/**
	* Instantiates a new <code>BMCSurplusLine</code> object.
	* @param surrogate The <code>Surrogate</code> Object whose object id is used
	* for the new <code>BMCSurplusLine</code>.
	*/
	public BMCSurplusLine(SurrogateObject surrogate)
	{
		super(surrogate.getObjectId());
	}

	/**
	 * Obtains the outstanding demand of this object.
	 * It is calculate as (demand quantity - issued transaction quantity - next commit quantity)  
	 * @return BigDecimal representing outstanding quantity
	 */
	@Override
	public BigDecimal getOutstandingQty() {
		Map busInfo = getAttributeValues(new String []{
			    BMMConsts.ATTR_DEMAND, BMMConsts.ATTR_NEXT_COMMIT_QTY
		   });
		String demandQty = (String) busInfo.get(BMMConsts.ATTR_DEMAND);
		String nextCommitQty = (String) busInfo.get(BMMConsts.ATTR_NEXT_COMMIT_QTY);
		BigDecimal issuedTransactionQty = getIssuedTransactrionQty();
		return new BigDecimal(demandQty).subtract(issuedTransactionQty).subtract(new BigDecimal(nextCommitQty));
	}
	
	/**
	 * Obtains the issued transaction quantity of this object.
	 * It is calculate as sum of all the quantity to all the connections which are issued.  
	 * @return BigDecimal representing issued transaction quantity
	 */
	public BigDecimal getIssuedTransactrionQty() {
		// Only issued connections whose transaction id equals this object's name count, from color
		// levels in one direction only.
		List transQtyAttrNameList = new ArrayList();
		transQtyAttrNameList.add(new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_QTY));
		
        FilterCondition transIsIssuedCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "True");
        transIsIssuedCondition.addCondition(LogicalOperator.AND,
        		new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_ID), ConditionOperator.EQUAL, this.getName()));
        // Limits the color levels to their last revision.
        FilterCondition revisionCondition = new FilterCondition("revision", ConditionOperator.EQUAL, "last");

        List materialTransaction = getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION,	// name
                BMMConsts.TYPE_BMC_COLOR_LEVEL, // type
                true,		// to direction
                false,		// from direction
                1,			// recursion level
                null, 		// object selects
                transQtyAttrNameList,	// relationship selects; get only BMMConsts.ATTR_TRANSACTION_QTY
                revisionCondition.toString(),	// object where clause 
                transIsIssuedCondition.toString(),	// relationship where clause 
                null,			// object and/or pattern
                null,			// traversal direction
                null);			// cache hint
        
        return calculateTotalMaterialTransactionQty(materialTransaction);
 	}
	
	/**
	 * Create a new BMCSurplusLine object in the database.
	 * @param colorLevel
	 * 
	 */
	public void createInstance(BMCColorLevel colorLevel) {
		String isGreigeAttr = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE).toString();
		// Currency is read through the color level to its material, following this relationship
		// path.
		String currencyAttr = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to()
							   .attribute(BMMConsts.ATTR_CURRENCY).toString();

		/*
		 * Create the Surplus Line object in the database.
		 */
		try {
			create("type_BMCSurplusLine", "policy_BMCDemandLine", "", "", "", "", null);
		} catch(FrameworkException fex) {
			throw fex;
		}
		List dataSelects = new ArrayList();
		dataSelects.add(isGreigeAttr);
		dataSelects.add(currencyAttr);
		Map busInfo = colorLevel.getData(dataSelects);
		String isGreige = (String) busInfo.get(isGreigeAttr);
		String currency = (String) busInfo.get(currencyAttr);
			
		Map attributeMap = new HashMap();
		attributeMap.put(BMMConsts.ATTR_FINANCED_BY, BMMConstants.FINANCED_BY_COMPANY);
		attributeMap.put(BMMConsts.ATTR_IS_NEW, Boolean.FALSE.toString());
		attributeMap.put(BMMConsts.ATTR_FOB_COST_CURRENCY, currency);
		// Anything other than "true" in any case, including null, gives "Color/Finish".
		if(Boolean.parseBoolean(isGreige)) {
			attributeMap.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Greige");
		} else {
			attributeMap.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Color/Finish");
		}
		// Both FOB cost and adjusted FOB cost start with the same rounded value. They are left
		// unset when the color level has no FOB cost.
		BigDecimal p_FobCost = colorLevel.getMaterialFOBCost();
		if(p_FobCost != null) {
			BigDecimal roundFobCost = MathHelper.round("emxSourcingAccelerator.BMM", p_FobCost);
			String fobCost = roundFobCost.toPlainString();
			attributeMap.put(BMMConsts.ATTR_FOB_COST, fobCost);
			attributeMap.put(BMMConsts.ATTR_ADJUSTED_FOB_COST, fobCost);
		}
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
		String currentDateTimeWithDBTimeZone = matrixDateFormat.formatCurrentTime();

		attributeMap.put(BMMConsts.ATTR_ORIGINATED_DATE, currentDateTimeWithDBTimeZone);

		setAttributeValues(attributeMap);

		/*
		 * Add BMCInventory interface to Surplus Line
		 */
		(new AddInterfaceExecutor(this)).execute();
	}

	/**
	 * This class manages a super user transaction that adds the BMCInventory
	 * interface to a demand line object.
	 * 
	 */
	private class AddInterfaceExecutor extends AbstractSuperUserOperation {
		private BMCDemandLine demandLine = null;

		/**
		 * Constructor.
		 * 
		 * @param demandline
		 *            the instance of {@link BMCDemandLine} to add the
		 *            BMCInventory interface to.
		 */
		public AddInterfaceExecutor(BMCDemandLine demandline) {
			this.demandLine = demandline;
		}

		/**
		 * Adds the BMCInventory interface to a BMCDemandLine.
		 * @return always null.
		 */
		public Object doAction() {
			demandLine.addBMCInventoryInterface();
			return null;
		}
	}
}
