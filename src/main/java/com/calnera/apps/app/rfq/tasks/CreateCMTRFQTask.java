/*
 * Supplies the CMT-specific steps of RFQ creation on top of AbstractCreateRFQTask. It reads
 * step-one form data from the RunningState container, gathers per-row material cost inputs from
 * the request into a nested map grouped by the parts of each row's Include value, and checks that
 * every material currency can be converted to the RFQ currency. Table rows in "ObjectList" are
 * paired with request parameters whose names end in the row index, so both must list rows in the
 * same order.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class CreateCMTRFQTask extends AbstractCreateRFQTask {

	private static final String COLUMN_INCLUDE = "Include";

	private static final String COLUMN_ALLOW_ALT = "AllowAlt";

	private static final String COLUMN_QTY = "Qty";

	private static final String COLUMN_QTYUOM = "QtyUOM";

	private static final String COLUMN_COST = "Cost";

	private static final String COLUMN_REMARKS = "Remarks";

	/**
	 * Request parameter holding an existing RFQ id; it is read only when no form data is present.
	 */
	private static final String RFQ_ID = "zymRFQId";

	/**
	 * Request parameters are looked up as column key plus row index, for example "Qty3" for row 3.
	 */
	private static final String[] COLUMN_KEYS = new String[] { COLUMN_INCLUDE,
			COLUMN_ALLOW_ALT, COLUMN_QTY, COLUMN_QTYUOM, COLUMN_COST,
			COLUMN_REMARKS };

	/**
	 * Five columns map to attributes; Include has no entry here.
	 */
	private final HashMap<String, String> COLUMN_ATTR_MAP = new HashMap<String, String>();

	/**
	 * COLUMN_ATTR_MAP is an instance field, so each task fills its own copy here before any lookup
	 * uses it.
	 */
	public CreateCMTRFQTask(ProgramMap programMap) {
		super(programMap);

		// map table columns to their attributes
		COLUMN_ATTR_MAP.put(COLUMN_QTY, RFQConstants.ATTR_MATERIAL_QUANTITY);
		COLUMN_ATTR_MAP.put(COLUMN_QTYUOM, RFQConstants.ATTR_QTY_UOM);
		COLUMN_ATTR_MAP.put(COLUMN_COST, RFQConstants.ATTR_PURCHASE_COST);
		COLUMN_ATTR_MAP.put(COLUMN_ALLOW_ALT,
				RFQConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL);
		COLUMN_ATTR_MAP.put(COLUMN_REMARKS, RFQConstants.ATTR_REMARKS);
	}

	@Override
	public HashMap<String, Object> buildDefaultInputMaterialCostInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Callers read the nested cost map under the "DefaultSelectedMatCostInfo" key.
		params.put("DefaultSelectedMatCostInfo", wrapperDefaultMaterialCostInfo());
		return params;
	}

	@Override
	public void buildFormData() {

		// Step-one form data stored in the container under "RFQCreateStep1"; it may be null, which
		// later makes the currency check fall back to the RFQ id in the request.
		Map<String, Object> formData = (Map<String, Object>) RunningState.getContainer()
				.get("RFQCreateStep1");

		setFormData(formData);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> wrapperDefaultMaterialCostInfo() {

		HashMap<String, Object> result = new HashMap<String, Object>();
		String productIds = getProductIds();

		// The int length is compared with a double, which still means "non-empty".
		if (productIds != null && productIds.length() > 0.0) {

			RequestMap requestMap = getProgramMap().getRequestMap();

			// Row i of this list corresponds to request parameters ending in i.
			List<Map<String, String>> dataList = (List<Map<String, String>>) getProgramMap()
					.getTableData().get("ObjectList");

			int size = dataList.size();

			String suffix = "fieldValue";
			String fabricName = new ExpressionBuilder().to().kindof(
					SUCConstants.TYPE_FABRIC).toString();

			int fCount = 0;
			int tCount = 0;
			// Precision and rounding for the products and sums below come from the named
			// MathHelper context.
			MathContext mc = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
			BigDecimal totalCost = BigDecimal.ZERO;

			for (int i = 0; i < size; i++) {

				Map<String, String> aMap = dataList.get(i);
				HashMap<String, String> sameTypeObjects = new HashMap<String, String>();

				boolean isFabric = Boolean.parseBoolean(aMap.get(fabricName));
				String includedValue = (String) requestMap
						.get(COLUMN_INCLUDE + i);

				// not choosed specific purchased cost
				if (includedValue == null) {

					if (isFabric) {
						++fCount;
					} else {
						++tCount;
					}

					String value = (String) requestMap.get(COLUMN_QTY + i
							+ suffix);
					String cost = (String) requestMap.get(COLUMN_COST + i
							+ suffix);

					if (value == null || value.length() == 0)
						value = "0.0";
					if (cost == null || cost.length() == 0)
						cost = "0.0";

					BigDecimal temp = (new BigDecimal(value)).multiply(new BigDecimal(cost), mc);
					totalCost = totalCost.add(temp, mc);
				} else {
					// add purchase cost value id
					sameTypeObjects.put("SelectedCostValueId", (String) requestMap.get("PurchaseCostChooserOID" + i));
				}

				// Only included rows copy column values. Include itself is skipped because it has
				// no attribute in COLUMN_ATTR_MAP.
				for (int j = 0; j < COLUMN_KEYS.length; ++j) {

					if (includedValue == null)
						continue;

					String key = COLUMN_KEYS[j];
					String value = (String) requestMap.get(key + i);

					if (COLUMN_INCLUDE.equals(key))
						continue;

					if (validateStringValue(value)) {

						if (COLUMN_ALLOW_ALT.equals(key)) {
							// Any non-empty AllowAlt value is stored as "true", for example a
							// checkbox value "on".
							value = String.valueOf(value != null
									    && value.length() > 0);
							sameTypeObjects.put(COLUMN_ATTR_MAP.get(key), value);
						} else {
							sameTypeObjects.put(COLUMN_ATTR_MAP.get(key), value);
						}
						
					} 

				}

				// Only included rows get here, because excluded rows never add an entry; that
				// keeps includedValue non-null for the split below.
				if (sameTypeObjects.size() > 0) {

					// A missing quantity is stored as "0.0" so every stored material carries a
					// quantity attribute.
					if (!sameTypeObjects
							.containsKey(RFQConstants.ATTR_MATERIAL_QUANTITY)) {

						sameTypeObjects.put(
								RFQConstants.ATTR_MATERIAL_QUANTITY, "0.0");
					}

					HashMap<String, Map<String, String>> aMaterialObjectMap = new HashMap<String, Map<String, String>>();

					aMaterialObjectMap.put(aMap
							.get("id[connection]"), sameTypeObjects);

					// The Include value holds "~"-separated parts, and at least two are required
					// or parts[1] throws. For example, "x~P1~S2" gives key "P1" and subKey "S2",
					// while "x~P1" gives key "P1" with no sub level.
					String[] parts = includedValue.split("~");

					String key = parts[1];
					boolean hasSubKey = parts.length == 3 ? true : false;
					String subKey = null;
					HashMap<String, HashMap<String, Map<String, String>>> subMaterialObjectMap = new HashMap<String, HashMap<String, Map<String, String>>>();

					if (hasSubKey) {
						subKey = parts[2];
						subMaterialObjectMap.put(subKey, aMaterialObjectMap);
					}

					// Rows sharing a key are merged. For example, rows with connection ids c0 and
					// c3 both marked "x~P1~S2" end as P1 → {S2 → {c0, c3}}. On a repeated
					// connection id, the earlier entry overwrites the newer one because putAll
					// runs second.
					if (result.containsKey(key)) {

						HashMap objMap = (HashMap) result.get(key);

						if (hasSubKey) {

							if (objMap.containsKey(subKey)) {

								Map<String, Map<String, String>> localObjMap = (Map<String, Map<String, String>>) objMap.get(subKey);
								aMaterialObjectMap.putAll(localObjMap);
								subMaterialObjectMap.put(subKey, aMaterialObjectMap);
							}

							objMap.putAll(subMaterialObjectMap);
							subMaterialObjectMap = objMap;

						} else {

							aMaterialObjectMap.putAll(objMap);
						}

					}

					result.put(key, hasSubKey ? subMaterialObjectMap : aMaterialObjectMap);
				}
			}
		}

		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public HashMap checkHasExchangeRateToMaterialCurrency() {

		HashMap result = new HashMap();
		result.put("Action", "continue");

		RequestMap requestMap = getProgramMap().getRequestMap();

		List<Map<String, String>> dataList = (List<Map<String, String>>) getProgramMap().getTableData().get("ObjectList");

		int size = dataList.size();

		String attr_currency = new ExpressionBuilder().attribute(RFQConstants.ATTR_CURRENCY);
		if (size > 0) {

			String[] materialIds = new String[size];
			// Selects the id of each row's "to" object, and valuesFromMaps fills materialIds in
			// row order.
			String selectId = new ExpressionBuilder().to().id().toString();

			Collections.valuesFromMaps((List) dataList, selectId, materialIds);

			ObjectInfoRetriever retriever = new ObjectInfoRetriever(materialIds);
			List<Map<String, String>> materialInfos = retriever.getData(new String[] { attr_currency });

			try {

				Context context = RunningState.getContext();

				String hostCompany = Company.getHostCompany(context);

				// Currency from the form data, otherwise from the existing RFQ
				Map formData = getFormData();
				String rfqCurrency = null;
				// The form currency wins when form data is non-empty. Otherwise the RFQ object's
				// currency is used, and rfqCurrency stays null if neither is available.
				if (formData != null && formData.size() > 0) {
					rfqCurrency = (String) formData.get(ApparelSourcingDomainConstants.ATTR_CURRENCY);
				} else {
					String rfqId = (String) requestMap.get(RFQ_ID);
					if (rfqId != null && rfqId.length() > 0) {
						rfqCurrency = new SurrogateObject(rfqId).getAttributeValue(RFQConstants.ATTR_CURRENCY);
					}
				}

				for (Map<String, String> info : materialInfos) {
					String srcCurrency = info.get(attr_currency);
					UtilHelper.getExchangeRate(context, hostCompany, srcCurrency, rfqCurrency);
				}

			} catch (Exception e) {

				// The error is printed, logged under the package name, and ends the check at the
				// first failing currency.
				e.printStackTrace();
				LogUtil.error(this.getClass().getPackage().getName(), e.getMessage());
				result.put("Action", "Abort");
				result.put("Message", e.toString());
				return result;
			}
		}

		return result;
	}
}
