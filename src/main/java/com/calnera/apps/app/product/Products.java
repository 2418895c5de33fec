/*
 * Products reads data linked to one product object: its refresh-timestamp object, its version
 * products, the product rows of its BOM, its BOM materials, plus a lookup of all size objects.
 * Related-object queries go through getRelatedObjects inherited from SurrogateObject, and BOM data
 * comes from the "zymStyle" program invoked through JPO or JPOInvoker. getSubProducts first swaps
 * a BOM variant for its base object, then asks for variant or base BOM details and keeps only the
 * product rows. Apart from the object id held by the superclass, the methods share no state and
 * need no call order.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;
import matrix.util.StringList;

public class Products extends SurrogateObject {
	public Products() {

	}

	public Products(String objectId) {
		super(objectId);
	}

	/**
	 * Returns only the first connected timestamp map, holding the object id and the connection id,
	 * or null when none is connected.
	 */
	public Map getProductComponentChangeTimeStamp() {
		List obtargetList = new ArrayList();
		obtargetList.add(DomainObject.SELECT_ID);

		List relSelectables = new ArrayList();
		relSelectables.add("id[connection]");

		List<Map> componentChangeTimeStamps = getRelatedObjects(
				ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS,
				ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP,
				true, false, 0, obtargetList, relSelectables, "", "");

		if (componentChangeTimeStamps != null
				&& componentChangeTimeStamps.size() > 0) {
			return componentChangeTimeStamps.get(0);
		}
		return null;

	}

	public List<Map> getVerionProductIds() {
		return getVerionProducts(new String[] { DomainObject.SELECT_ID });
	}

	public List<Map> getVerionProducts(String[] fields) {
		return getVerionProducts(fields, "");
	}

	/**
	 * A null fields array yields null, and null entries become empty strings so the selectables
	 * keep their positions. An empty result also yields null rather than an empty list, so callers
	 * must null-check.
	 */
	public List<Map> getVerionProducts(String[] fields, String whereCondition) {

		if (fields == null) {
			return null;
		}

		int len = fields.length;
		List objectSelectables = new ArrayList();
		for (int i = 0; i < len; i++) {
			objectSelectables.add((fields[i] != null) ? fields[i] : "");
		}
		List relSelectables = new ArrayList();
		relSelectables.add("id[connection]");

		List<Map> productVersions = getRelatedObjects(
				ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION,
				ApparelDomainConstants.TYPE_PRODUCTS, false, true, 0, objectSelectables,
				null, whereCondition, "");

		if (productVersions != null && productVersions.size() > 0) {
			return productVersions;
		}
		return null;

	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case, so a missing or other value
	 * reads as false.
	 */
	public boolean isVersionProduct() {

		return Boolean
				.parseBoolean(getAttributeValue(ApparelDomainConstants.ATTRIBUTE_IS_VERSION));
	}

	public List<Map> getSubProducts() {
		MapList eleMapList = new MapList();
		try {
			String objectId = getObjectId();
			String baseObjectId = objectId;
			boolean isvar = false;

			// A BOM variant reads its BOM through the base object it belongs to
			SurrogateObject SO = new SurrogateObject(objectId);
			// A BOM variant resolves its base object through the from side of the BOM variant
			// relationship, and that base id is what the program receives as objectId.
			if (SO.isKindOf(ApparelDomainConstants.TYPE_BOM_VARIANT)) {
				isvar = true;
				baseObjectId = SO.getData("to["
						+ ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT
						+ "].from.id");
				if (baseObjectId != null && baseObjectId.length() > 0) {
					SO = new SurrogateObject(baseObjectId);
				}
			}

			MapList tempMaplist = new MapList();
			HashMap programMap = new HashMap();

			programMap.put("objectId", baseObjectId);
			programMap.put("mode", "read");

			try {

				// A non-variant calls getBaseBOMDetails with its own id. A variant calls
				// getVariantBOMDetails with both the base id and its own id as variantId.
				if (!isvar) {
					String args[] = JPO.packArgs(programMap);

					tempMaplist = (MapList) JPO.invoke(RunningState.getContext(),
							"zymStyle", null, "getBaseBOMDetails", args,
							MapList.class);
				} else {
					programMap.put("variantId", objectId);
					String args[] = JPO.packArgs(programMap);

					tempMaplist = (MapList) JPO.invoke(RunningState.getContext(),
							"zymStyle", null, "getVariantBOMDetails", args,
							MapList.class);
				}

			} catch (Exception e) {
				throw new FrameworkException(e);
			}

			// Only rows whose "id" is of kind TYPE_PRODUCTS are kept, so other BOM rows are
			// dropped while the product rows keep their original order.
			Iterator itr = tempMaplist.iterator();

			while (itr.hasNext()) {
				Map tempMap = (Map) itr.next();
				String productId = (String) tempMap.get("id");
				DomainObject DO = new DomainObject(productId);

				if (DO.isKindOf(RunningState.getContext(),
						ApparelDomainConstants.TYPE_PRODUCTS)) {
					eleMapList.add(tempMap);
				}
			}
		} catch (FrameworkException e) {
			// Both handlers log the error and rethrow it wrapped in the core FrameworkException,
			// so callers deal with one exception type.
			LogUtil.error(getClass().getPackage().getName(), e + "");
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);

		} catch (Exception e) {
			LogUtil.error(getClass().getPackage().getName(), e + "");
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return eleMapList;
	}

	/**
	 * A StringList gives its first element, and null or an empty StringList gives "". Any other
	 * object is cast to String, which throws if it is not one.
	 */
	private String getValue(Object object) {
		String strValue = "";
		if (object != null) {
			if (object instanceof StringList) {
				StringList slobjects = (StringList) object;
				if (slobjects.size() > 0) {
					strValue = (String) slobjects.get(0);
					return strValue;
				}
			} else {

				strValue = (String) object;
			}

		}
		return strValue;
	}

	/**
	 * Maps each size name to its id, and when two sizes share a name the one read later overwrites
	 * the earlier.
	 */
	public static Map<String, String> getAllSize() {
		FindObject finder = new FindObject();
		finder.setType(ProductEnhanceConstants.TYPE_SIZE);
		FilterCondition fc = new FilterCondition();
		fc.addCondition(
				LogicalOperator.NONE,
				new FilterCondition(DomainConstants.SELECT_TYPE,
						ConditionOperator.EQUAL,
						ProductEnhanceConstants.TYPE_SIZE));
		finder.setWhereCondition(fc.toString());
		finder.setSelectableItems(new String[] { DomainConstants.SELECT_NAME,
				DomainConstants.SELECT_ID });
		List<Map<String, String>> findResults = finder.getSelectableResults();
		Map<String, String> rst = new HashMap<String, String>();
		for (Map<String, String> result : findResults) {
			rst.put(result.get(DomainConstants.SELECT_NAME),
					result.get(DomainConstants.SELECT_ID));
		}
		return rst;
	}

	/**
	 * Jewelry types return an empty list without calling the program. Otherwise the result is read
	 * as a HashMap whose "key_Materials" entry is returned, which is null if the key is absent.
	 */
	public List<Map> getProductBOM() {
		if (isKindOf(PropertyUtil.getSchemaProperty(RunningState.getContext(),
				"type_Jewelry"))) {
			return new ArrayList<Map>();
		}
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("objectId", getObjectId());
		args.put("mode", "read");
		args.put("key_ProductId", getObjectId());
		JPOInvoker invoker = new JPOInvoker("zymStyle", "getBaseBOMDetails");
		Object result = invoker.invoke(args);
		HashMap<String, Object> rst = (HashMap<String, Object>) result;
		MapList materials = (MapList) rst.get("key_Materials");
		return materials;
	}

}
