/*
 * Builds country-of-origin and supplier-factory values for a table column. One retrieval, wrapped
 * in a super-user operation, reads the id, type, country of origin and product pack and product
 * set flags for all objectIds. For each assortment-line row, the current assortment BMC detail is
 * taken, and the factory name is read through GetSuperDataValues. That read follows a relationship
 * path chosen by the product-set flag. Rows of other types carry only their type.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCDemandLineFGColumnValue extends RetrieveTableColumnDataResultQuery {

	/**
	 * Holds the relationship name set through the setter. Both factory-name paths are built from
	 * it when prepareResultList runs, so it must be set beforehand; it defaults to an empty
	 * string.
	 */
	private String getSupplierFactoryRelName= "";
	public static final String COO_KEY = "COO";
	public static final String SUPPLIER_FACTORY_NAME_KEY = "SupplierFactoryName";

	@SuppressWarnings("unchecked")
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
		String strCountryOfOrigin ="";
		String strFactoryName ="";

		//get relationship between bmc and supplier factory by relationship name path.
		String SUPPLIER_FACTORY_NAME = new ExpressionBuilder().to(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(
						getGetSupplierFactoryRelName()).to().name().toString();
		// Both relationship paths are built before the loop, and selectRel picks one of them per
		// row.
		String selectCountryOfOrigin = new ExpressionBuilder().attribute(
				BMMConsts.ATTR_COUNTRY_OF_ORIGIN);
		String selectIsProductPack = new ExpressionBuilder().attribute(LUCConstants.ATTR_IS_PRODUCT_PACK);
		String selectIsProductSet = new ExpressionBuilder().attribute(LUCConstants.ATTR_IS_PRODUCT_SET);
		String subProductbmcDetailname = new ExpressionBuilder().to(
				AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().from(
						getGetSupplierFactoryRelName()).to().name().toString();

		// The "id" and "type" entries are required because the loop reads them back under those
		// exact keys.
		String selects[] = {"id", "type", selectCountryOfOrigin, selectIsProductPack, selectIsProductSet };

		//get list of current objects
		GetDataWithSuperUser data = new GetDataWithSuperUser(objectIds, selects);
		// The result of execute is cast to the list of maps that doAction builds.
		List<Map<String, String>> objectData = (List<Map<String, String>>) data.execute();

		//for each current object found
		for (Map<String, String> objMap : objectData) {
			Map<String, String> myMap = new HashMap<String, String>();

			String type = objMap.get("type");
			String strId = objMap.get("id");

			myMap.put("type", type);

			// get current assortment BMC detail of BMC assortment line
			BMCAssortmentLine assortmentLineWrapper = new BMCAssortmentLine(strId);
			AssortmentBMCDetail assortmentBMCDetail = assortmentLineWrapper.getCurrentAssortmentBMCDetail();

			if (type.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
				//check the product set
				String bmcIsProductSet = objMap.get(selectIsProductSet);
				// parseBoolean yields true only for "true" in any case. A missing flag gives
				// false, so the supplier-factory path is used.
				boolean isProductSet = Boolean.parseBoolean(bmcIsProductSet);
				strCountryOfOrigin = objMap.get(selectCountryOfOrigin); // cooRowvalue
				String selectRel;
				if(isProductSet){
					selectRel = subProductbmcDetailname;
				}else{
					selectRel = SUPPLIER_FACTORY_NAME;
			}
				// The map from GetSuperDataValues is keyed by the same select expression that was
				// passed in.
				GetSuperDataValues getSuperDataValues = new GetSuperDataValues(assortmentBMCDetail, selectRel);
				Map<String, String> dataMap = getSuperDataValues.getResult();
				// Stores an empty factory name when no data map comes back.
				strFactoryName = (dataMap !=null) ? dataMap.get(selectRel) : "";
				myMap.put(COO_KEY, strCountryOfOrigin);
				myMap.put(SUPPLIER_FACTORY_NAME_KEY, strFactoryName);
	}
			results.add(myMap);
		}

		return results;
	}
	/**
	 * @return getSupplierFactoryRelName
	 * */
	public String getGetSupplierFactoryRelName() {
		return getSupplierFactoryRelName;
	}

	/**
	 * @param getSupplierFactoryRelName to set
	 * */
	public void setGetSupplierFactoryRelName(String getSupplierFactoryRelName) {
		this.getSupplierFactoryRelName = getSupplierFactoryRelName;
	}

	/**
	 * Wraps ObjectInfoRetriever so that the read runs as a super-user operation; the ids and
	 * selects are held until doAction runs.
	 */
	private class GetDataWithSuperUser extends
	AbstractSuperUserOperation {


private String[] objecdIds;
private String[] selects;

public GetDataWithSuperUser(String[] objecdIds, String[] selects) {
		this.objecdIds = objecdIds;
		this.selects = selects;
}
   public Object doAction() {

    ObjectInfoRetriever retriever = new ObjectInfoRetriever(objecdIds);
	List<Map<String, String>> objectData = retriever.getData(selects);

	return objectData;
}
}
}
