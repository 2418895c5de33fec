/*
 * Builds table rows for the object set through setObjectId, which must be called before execute.
 * For an object that is a kind of Products, each row is a related Country of Import. For a kind of
 * Country of Import, each row is a related HTS object. Every row carries the object id and
 * connection id, and is marked readonly unless the governing type is exactly product set. Any
 * exception is logged and the rows gathered so far are returned, possibly none.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GetProductRelatedCOICOOTask implements Task<MapList> {

	@Override
	public MapList execute() {
		MapList result = new MapList();
		Context context = RunningState.getContext();
		try {
			DomainObject mainObj = DomainObject.newInstance(context, objectId);

			String isKindOfProducts = new ExpressionBuilder()
					.kindof(ProductEnhanceConstants.TYPE_PRODUCTS);
			String isKindOfCOI = new ExpressionBuilder()
					.kindof(StyleExtConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT);
			String typeKey = new ExpressionBuilder().type().toString();
			StringList selectable = new StringList();
			selectable.add(isKindOfProducts);
			selectable.add(isKindOfCOI);
			selectable.add(typeKey);
			// A single getInfo call returns both kind-of flags and the exact type; parseBoolean
			// treats anything other than "true" in any case as false.
			Map queriedInfo = mainObj.getInfo(context, selectable);
			boolean isProducts = Boolean.parseBoolean((String) queriedInfo
					.get(isKindOfProducts));
			boolean isCOI = Boolean.parseBoolean((String) queriedInfo
					.get(isKindOfCOI));
			String type = (String) queriedInfo.get(typeKey);

			// Only the object id and the connection id are requested for related objects.
			StringList objSelects = new StringList(1);
			StringList relSelects = new StringList(1);
			objSelects.addElement("id");
			relSelects.addElement("id[connection]");

			// The object is opened before the related queries and closed after both branches.
			mainObj.openObject(context);
			if (isProducts) {
				String objWhere = null;
				MapList relatedCOI = mainObj.getRelatedObjects(context,
						StyleExtConstants.REL_PRODUCT_COUNTRY_OF_IMPORT,
						StyleExtConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT,
						false, true, (short) 1, objSelects, relSelects,
						"", "", null, null, null);

				int length = relatedCOI.size();
				for (int i = 0; i < length; i++) {
					Map info = (Map) relatedCOI.get(i);
					HashMap map = new HashMap();
					map.put("id",
							info.get("id"));
					map.put("id[connection]",
							info.get("id[connection]"));
					map.put("type",
							info.get("type"));
					map.put(GetProductRelatedCOICOOTask.RELATIONSHIP,
							info.get(GetProductRelatedCOICOOTask.RELATIONSHIP));
					// The main object's own type decides editability, so Country of Import rows
					// stay editable only under a product set.
					if (!ProductEnhanceConstants.TYPE_PRODUCT_SET.equals(type))
						map.put("RowEditable", "readonly");
					// Inserting at index i appends, because i always equals the current size.
					result.add(i, map);
				}
			} else if (isCOI) {
				String objWhere = null;
				MapList relatedHTS = mainObj.getRelatedObjects(context,
						StyleExtConstants.REL_PRODUCT_HTS,
						StyleExtConstants.TYPE_PRODUCT_HTS, false, true,
						(short) 1, objSelects, relSelects,
						"", "", null, null, null);
				// This reads the type of the object on the from side of the Country of Import
				// relationship, and that type decides whether the HTS rows can be edited.
				String typeCOI = mainObj.getInfo(context,
						new ExpressionBuilder()
								.to(StyleExtConstants.REL_PRODUCT_COUNTRY_OF_IMPORT)
								.from().type().toString());
				int length = relatedHTS.size();
				for (int i = 0; i < length; i++) {
					Map info = (Map) relatedHTS.get(i);
					HashMap map = new HashMap();
					map.put("id",
							info.get("id"));
					map.put("id[connection]",
							info.get("id[connection]"));
					if (!ProductEnhanceConstants.TYPE_PRODUCT_SET
							.equals(typeCOI))
						map.put("RowEditable", "readonly");
					result.add(i, map);
				}
			}
			mainObj.closeObject(context, true);
		} catch (Exception e) {
			LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
		}
		return result;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	private String objectId = null;
	/**
	 * Key under which the relationship value is copied into each Country of Import row.
	 */
	public static final String RELATIONSHIP = "relationship";
}
