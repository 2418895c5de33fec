/*
 * Creates and reads a demand-line object that is linked to an assortment BMC detail, a product, a
 * customer choice and a color level. createInstance creates the object and wires its connections.
 * It then refreshes the line's values through DemandLineRefreshUtil from the object that owns the
 * detail, and stamps color and originated date. Product and customer-choice lookups first try the
 * line's own connection. If that is empty, they resolve the current detail through an
 * AbstractSuperUserOperation and read the owning object with CreateSuperCrossModuleObject and
 * GetSuperData. The class also nets committed material-transaction quantities and checks commit
 * due dates against an optional range.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.util.DemandLineRefreshUtil;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BMCAssortmentLine extends AbstractBMCAssortmentLine implements Serializable {

	private static final long serialVersionUID = 20090406L;

	public BMCAssortmentLine() {
		super();
	}

	public BMCAssortmentLine(String objId) {
		super(objId);
	}

	// Constructor
	public BMCAssortmentLine(SurrogateObject s) {
		this(s.getObjectId());
	}

	/**
	 * The object is created first, so every later connect and set call acts on the new line; the
	 * type and policy are fixed symbolic names.
	 */
	public void createInstance(
			BMCColorLevel bmcColorLevel,
			AssortmentBMCDetail aBMCDetail,
			boolean meetPrerequisite,
			String state,
			String indexVal,
			SurrogateObject colorObject,
			SurrogateObject alterEgoName) {

		String strType = "type_BMCAssortmentLine";
		String strPolicy = "policy_BMCDemandLine";

		this.create(strType, strPolicy, "", "", "", "", null);
		this.addBMCInventoryInterface();
		this.connectBMCAssortmentLine(aBMCDetail);

		// Passing true makes the product lookup return the detail's sub-product product when one
		// is connected, and otherwise the owner's product.
		SurrogateObject objProduct = getAssortmentBMCDetailProduct(aBMCDetail, true);
		if (objProduct != null) {
			this.connectTo(BMMConsts.REL_BMC_ASSORTMENT_LINE_PRODUCT, objProduct);
		}
		// Passing "id" as the select key appends ".id" to the customer-choice path, so this yields
		// the choice's object id; a null or empty result skips the connection.
		String choiceOid = getAssortmentBMCDetailCustomerChoice(aBMCDetail, "id");
		if (choiceOid != null && choiceOid.length() > 0) {
        	this.connectTo(BMMConsts.REL_BMC_ASSORTMENT_LINE_CUSTOMER_CHOICE, new String[]{choiceOid});
		}
		this.connectBMCDemandLine(bmcColorLevel);

		List busSels = new ArrayList();
	        busSels.add("id");
		// Reads the id of the object on the from side of REL_ASSORTMENT_BMC_DETAIL, which is the
		// object that owns the detail.
		String aaOrAo = aBMCDetail.getData(
		                new ExpressionBuilder()
		                    .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
		                    .from()
		                    .id().toString());
		SurrogateObject surAABo = new SurrogateObject(aaOrAo);
		DemandLineRefreshUtil lineRefreshUtil = new DemandLineRefreshUtil(this, true);
		// Only an owner of kind TYPE_ASSORTMENT_ALLOCATION refreshes through refreshFromAA; every
		// other owner type goes through refreshFromAO.
		if (surAABo.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
			lineRefreshUtil.refreshFromAA(true);
		} else {
			lineRefreshUtil.refreshFromAO(true);
		}
		// Color precedence is the colorObject name, then the alterEgoName name, then DISPLAY_OTHER
		// when meetPrerequisite holds; if none applies, ATTR_MATERIAL_COLOR is not set here.
		if (colorObject != null) {
			String color = colorObject.getData("name");
			this.setAttributeValue(BMMConstants.ATTR_MATERIAL_COLOR, color);
		} else if (alterEgoName != null) {
			String color = alterEgoName.getData("name");
			this.setAttributeValue(BMMConstants.ATTR_MATERIAL_COLOR, color);
		} else if (meetPrerequisite) {
			this.setAttributeValue(BMMConstants.ATTR_MATERIAL_COLOR, BMMConstants.DISPLAY_OTHER);
		}
		MatrixDateFormat dateFormat = new MatrixDateFormat();
		String currentTime = dateFormat.formatCurrentTime();
		this.setAttributeValue(BMMConsts.ATTR_ORIGINATED_DATE, currentTime);
	}

	/**
	 * Finds the detail connected to this line, run through execute() of AbstractSuperUserOperation
	 * by getCurrentAssortmentBMCDetail.
	 */
	private class GetSuperCurrentAssortmentBMCDetail extends AbstractSuperUserOperation {

		public Object doAction() {
			// This select string is requested from the query and is also the key used to read each
			// row's owner type.
			String aaOrAoType = new ExpressionBuilder()
		    	.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
		    	.from()
		    	.type().toString();

			List busSels = new ArrayList();
		    busSels.add("id");
		    busSels.add(aaOrAoType);

	        List aaBMCDetialNAOMap =
	        	BMCAssortmentLine.this.getRelatedObjects(
	        			BMMConsts.REL_BMC_ASSORTMENT_LINE,
	        			BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
	        			false,
	        			true,
	        			1,
	        			busSels,
	        			null,
	        			"",
	        			"",
			                "",
			                "",
			                null);
	        // With exactly one detail it is returned whatever its owner type. With several, the
	        // first whose owner is TYPE_CURRENT_ASSORTMENT_ORDER or TYPE_RELEASED_ASSORTMENT_ORDER
	        // wins. For example, details owned by an allocation and a released order give the
	        // released-order one. No details, or no match, yields null.
	        if (aaBMCDetialNAOMap.size() == 1) {
	        	Map aaBMCDetialNAOMap2 = (Map)aaBMCDetialNAOMap.get(0);
	        	AssortmentBMCDetail aBMCDetail =
	        		new AssortmentBMCDetail((String)aaBMCDetialNAOMap2.get("id"));
	        	return aBMCDetail;
	        } else if (aaBMCDetialNAOMap.size() > 1) {
	        	for (Iterator iterator = aaBMCDetialNAOMap.iterator(); iterator.hasNext();) {
					Map aaBMCDetialNAOMap2 = (Map) iterator.next();
					String aaOrAoType2 = (String)aaBMCDetialNAOMap2.get(aaOrAoType);
					if (AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(aaOrAoType2) ||
							AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER.equals(aaOrAoType2)) {
						AssortmentBMCDetail aBMCDetail =
				        		new AssortmentBMCDetail((String)aaBMCDetialNAOMap2.get("id"));
						return aBMCDetail;
					}
				}
	        }
			return null;
		}
	}

	/**
	 * May return null, so callers check before resolving products or customer choices.
	 */
	public AssortmentBMCDetail getCurrentAssortmentBMCDetail() {
		GetSuperCurrentAssortmentBMCDetail obj = new GetSuperCurrentAssortmentBMCDetail();
		return (AssortmentBMCDetail)obj.execute();
	}

	/**
	 * The direct REL_BMC_ASSORTMENT_LINE_PRODUCT connection wins; only when it is empty is the
	 * product resolved through the current detail, preferring a sub-product.
	 */
	public SurrogateObject getProductObject() {
		String oid = getData(
				new ExpressionBuilder()
				    .from(BMMConsts.REL_BMC_ASSORTMENT_LINE_PRODUCT)
				    .to()
				    .id().toString());
		if (oid != null && oid.length() > 0) {
			return new SurrogateObject(oid);
		} else {
			AssortmentBMCDetail currentAssortmentBMCDetail = getCurrentAssortmentBMCDetail();
			if (currentAssortmentBMCDetail != null)
				return getAssortmentBMCDetailProduct(currentAssortmentBMCDetail, true);
			else
				return null;
		}
	}

	/**
	 * Unlike getProductObject, this ignores the direct connection and any sub-product and always
	 * resolves the owner's product.
	 */
	public SurrogateObject getAssortmentProductObject() {
		AssortmentBMCDetail currentAssortmentBMCDetail = getCurrentAssortmentBMCDetail();
		if (currentAssortmentBMCDetail != null)
			return getAssortmentBMCDetailProduct(currentAssortmentBMCDetail, false);
		else
			return null;
	}

	/**
	 * One getAssortmentData call fetches the owner type with the ".derived" suffix, the owner id
	 * and the sub-product's product id. For an allocation owner the product is one hop over
	 * REL_ASSORTMENT_ALLOCATION. For an order owner it is two hops, through REL_ASSORTMENT_ORDER
	 * and then REL_ASSORTMENT_ALLOCATION.
	 */
	private SurrogateObject getAssortmentBMCDetailProduct(AssortmentBMCDetail currentAssortmentBMCDetail, boolean getSubProduct) {
		String selAANOAOType =
			new ExpressionBuilder()
    			.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
    			.from()
    			.type().toString() + ".derived";
		String selAANOAOId =
			new ExpressionBuilder()
    			.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
    			.from()
    			.id().toString();
		String selSubProductId =
			new ExpressionBuilder()
			.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL)
			.from()
			.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
			.to()
			.id().toString();

		List busSels = new ArrayList();
    	busSels.add(selAANOAOType);
    	busSels.add(selAANOAOId);
    	busSels.add(selSubProductId);

    	Map aaBMCDetialNAOMap = currentAssortmentBMCDetail.getAssortmentData(busSels);
    	if (aaBMCDetialNAOMap != null) {
    		String aaorao = (String)aaBMCDetialNAOMap.get(selAANOAOType);
    		String selSubProductIdValue = (String)aaBMCDetialNAOMap.get(selSubProductId);
    		// The sub-product shortcut is checked before the owner type, so it applies even when
    		// the owner type is missing.
    		if (getSubProduct && selSubProductIdValue != null &&
    				selSubProductIdValue.length() > 0) {
    			return new SurrogateObject(selSubProductIdValue);
    		}
    		if (aaorao == null || aaorao.length() == 0)
    			return null;
    		String aaNaOId = aaBMCDetialNAOMap.get(selAANOAOId).toString();
    		String productSelId = "";
    		if (aaorao.equals(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
    			productSelId = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
    		} else if (aaorao.equals(AOConsts.TYPE_ASSORTMENT_ORDER)) {
    			productSelId = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
    		}
    		// The owner object is built and read through the super-user helpers, and the product
    		// id is taken from the result under the same select path.
    		SurrogateObject surAABo = (SurrogateObject) new CreateSuperCrossModuleObject(aaNaOId).execute();
    		Map<String, String> addintionalDataMap = getSuperData(surAABo, productSelId);
    		return new SurrogateObject(addintionalDataMap.get(productSelId));
    	}
		return null;
	}

    /**
     * Copies the select paths into a list for GetSuperData; callers read the returned map using
     * the same path strings as keys.
     */
    private Map<String, String> getSuperData(SurrogateObject surAABo, String... selPaths) {
		List<String> sels = new ArrayList<String>();
		for (String selPath : selPaths) {
			sels.add(selPath);
		}
		GetSuperData getData = new GetSuperData(surAABo, sels);
		Map<String, String> addintionalDataMap = getData.execute();
		return addintionalDataMap;
	}

	/**
	 * Returns the marketing name from the direct customer-choice connection if non-empty.
	 * Otherwise it resolves it through the current detail, and returns an empty string when there
	 * is no detail.
	 */
	public String getAssortmentCustomerChoiceMarketingName() {
		String marketingName =
			getData(
					new ExpressionBuilder()
					.from(BMMConsts.REL_BMC_ASSORTMENT_LINE_CUSTOMER_CHOICE)
					.to()
					.attribute(AAConstants.ATTR_MARKETING_NAME).toString());
		if (marketingName != null && marketingName.length() > 0) {
			return marketingName;
		} else {
			AssortmentBMCDetail currentAssortmentBMCDetail = getCurrentAssortmentBMCDetail();
			if (currentAssortmentBMCDetail != null) {
				// The attribute select is appended after a "." to the customer-choice path by
				// getAssortmentBMCDetailCustomerChoice.
				String marketingNameData = new ExpressionBuilder().attribute(AAConstants.ATTR_MARKETING_NAME).toString();
				return getAssortmentBMCDetailCustomerChoice(currentAssortmentBMCDetail, marketingNameData);
			} else {
				return "";
			}
		}
	}

	/**
	 * A detail from an assortment sub product reaches the choice over
	 * REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE, starting from the sub-product id. Other details
	 * start from the owner id and go through the allocation, or through the order and then the
	 * allocation. The full path plus "." plus selKey is both the select and the key of the
	 * returned value.
	 */
	private String getAssortmentBMCDetailCustomerChoice(AssortmentBMCDetail currentAssortmentBMCDetail, String selKey) {
		String selAANOAOType =
			new ExpressionBuilder()
			    .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
			    .from()
			    .type().toString() + ".derived";
		String selAANOAOId =
			new ExpressionBuilder()
				.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
				.from()
				.id().toString();
		String selSubProductId =
			new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL)
				.from()
				.id().toString();

		List busSels = new ArrayList();
    	busSels.add(selAANOAOType);
    	busSels.add(selAANOAOId);
    	busSels.add(selSubProductId);

    	Map aaBMCDetialNAOMap = currentAssortmentBMCDetail.getAssortmentData(busSels);
    	if (aaBMCDetialNAOMap != null) {
    		String aaNaOId = "";
    		String productSelId = "";
    		boolean fromAssortmentSubProduct = currentAssortmentBMCDetail.isFromAssortmentSubProduct();
    		if (fromAssortmentSubProduct) {
    			productSelId =
    				new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().toString();
    		} else {
        		// In this branch the owner type is expected to be present, since it is converted
        		// with toString.
        		String aaorao = aaBMCDetialNAOMap.get(selAANOAOType).toString();
        		if (aaorao.equals(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
        			productSelId = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().toString();
        		} else if (aaorao.equals(AOConsts.TYPE_ASSORTMENT_ORDER)) {
        			productSelId = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().
        				from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().toString();
        		}
    		}
    		if (selKey != null) {
    			productSelId = productSelId + "." + selKey;
    		}
    		if (fromAssortmentSubProduct) {
        		aaNaOId = (String)aaBMCDetialNAOMap.get(selSubProductId);
    		} else {
        		aaNaOId = (String)aaBMCDetialNAOMap.get(selAANOAOId);
    		}
    		SurrogateObject surAABo = (SurrogateObject) new CreateSuperCrossModuleObject(aaNaOId).execute();
    		Map<String, String> addintionalDataMap = getSuperData(surAABo, productSelId);
    		return addintionalDataMap.get(productSelId);
    	}
		return null;
	}

	/**
	 * Returns the first entry from REL_BMC_PRODUCTION_SUC of any type ("*"), or null when none is
	 * related.
	 */
	public SurrogateObject getCurrentProductionSUC() {
	    List busSels = new ArrayList();
	    busSels.add("id");
		List productionSUCMap = getRelatedObjects(BMMConsts.REL_BMC_PRODUCTION_SUC,
	    		"*",
	    		true,
	    		true,
	    		1,
	    		busSels,
	    		null,
	    		"",
	    		"",
	    		"",
	    		"",
	    		null);
		if (productionSUCMap != null && productionSUCMap.size() > 0) {
			return new SurrogateObject((String)((Map)productionSUCMap.get(0)).get("id"));
		}
		return null;
	}

	/**
	 * Totals transaction quantities over REL_MATERIAL_TRANSACTION in each direction and returns
	 * From minus To. For example, 100 From and 30 To gives 70. isIssuedOnly adds the
	 * ATTR_IS_ISSUED equals "True" filter to both queries.
	 */
	public BigDecimal getCommitQtyForAssortmentLine(boolean isIssuedOnly) {
		List bus_selects = new ArrayList();
		bus_selects.add(
				new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_QTY));
		// Keeps only objects whose revision equals last, so older revisions of a transaction are
		// not counted twice.
		FilterCondition filterCondition =
			new FilterCondition("revision", ConditionOperator.EQUAL, "last");
		FilterCondition filterIssued =
			new FilterCondition(
					new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED),
					ConditionOperator.EQUAL, "True");
		List transactionToMap = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION,
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, true, false, 1, null, bus_selects,
				filterCondition.toString(),
				isIssuedOnly ? filterIssued.toString() : "",
				null, null, null);
		BigDecimal totalTrasactionQtyTo = calculateTotalMaterialTransactionQty(transactionToMap);
		List transactionFromMap = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION,
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, null, bus_selects,
				filterCondition.toString(),
				isIssuedOnly ? filterIssued.toString() : "",
				null, null, null);
		BigDecimal totalTrasactionQtyFrom = calculateTotalMaterialTransactionQty(transactionFromMap);
		return totalTrasactionQtyFrom.subtract(totalTrasactionQtyTo);
	}

	/**
	 * Both bounds are inclusive, and a null bound leaves that side open. Both bounds null, an
	 * empty date or a parse failure (which is logged) all give false. For example, with only a
	 * from bound, a date on or after it is true.
	 */
	public static boolean isWithinCommitDueDateRange(MatrixDateFormat dateFormat, String commitDueDate,
			Date fromCommitDueDate, Date toCommitDueDate) {
		try {
			if (commitDueDate != null && commitDueDate.length() > 0) {
            	// The date is parsed, formatted and parsed again, so it is compared in the form
            	// MatrixDateFormat produces.
            	String localeDate = dateFormat.formatDate(dateFormat.parse(commitDueDate));
    			Date date = dateFormat.parse(localeDate);
    			if (fromCommitDueDate != null && toCommitDueDate == null &&
						date.compareTo(fromCommitDueDate) >= 0) {
					return true;
				}
    			if (toCommitDueDate != null && fromCommitDueDate == null &&
						date.compareTo(toCommitDueDate) <= 0) {
					return true;
            	}
    			if (fromCommitDueDate != null && toCommitDueDate != null &&
						date.compareTo(fromCommitDueDate) >= 0 &&
						date.compareTo(toCommitDueDate) <= 0)
					return true;
			}
		} catch (ParseException e) {
			LogUtil.error(BMMConsts.PACKAGE_NAME, e.toString(), e);
        }
		return false;
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true" in any case; null or any other value reads as
	 * false.
	 */
	public boolean isConnectPackProduct() {
		return Boolean.parseBoolean(getAttributeValue(LUCConstants.ATTR_IS_PRODUCT_PACK));
	}
	
	public boolean isConnectSetProduct() {
		return Boolean.parseBoolean(getAttributeValue(LUCConstants.ATTR_IS_PRODUCT_SET));
	}
	
	public boolean isConnectPackSetProduct() {
		return isConnectPackProduct() || isConnectSetProduct();
	}

	/**
	 * Passes false, so the marketing name comes from the owner's product even when a sub-product
	 * exists.
	 */
	public String getProductMarkeingName() {
		SurrogateObject product =
		getAssortmentBMCDetailProduct(getCurrentAssortmentBMCDetail(), false);
		return product.getAttributeValue(AAConstants.ATTR_MARKETING_NAME);
	}
}
