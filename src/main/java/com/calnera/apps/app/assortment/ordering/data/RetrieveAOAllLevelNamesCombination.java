/*
 * Builds the display text of a table column that names each object by its place in the hierarchy.
 * prepareResultList passes every object id to renderDisplayElement. That method reads each
 * object's name, type, kind and related names in one retrieval, then composes a slash-joined value
 * chosen by the object's kind. Each result map carries the type, object id and display value, and
 * the list holds one map per id in the same order.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RetrieveAOAllLevelNamesCombination - result query that combines the names
 * of the objects on each level (project, product, assortment order,
 * sub-product) into one display value.
 */
public class RetrieveAOAllLevelNamesCombination extends
		RetrieveTableColumnDataResultQuery {

	/**
	 * Keys of each result map; the type stored under TYPE_NAME is the products type for any object
	 * of that kind.
	 */
	public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
	public static final String DISPLAY_OID = "DISPLAY_OID";
	public static final String TYPE_NAME = "TYPE_NAME";
	public static final String TEXT = "TEXT";
	public static final String HTML = "HTML";

	/**
	 * Builds the display value list for the table column.
	 * 
	 */
	protected List<Map<String, ?>> prepareResultList() {

		List dataList = getObjectMapList();
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		
		// render all display elements
		resultList = renderDisplayElement(this.objectIds);

		return resultList;
	}

	/**
	 * Construct the display element of each object.
	 * @param objectIds the object IDs
	 * @return list of display maps, one per object ID.
	 */
	private List<Map<String, ?>> renderDisplayElement(String[] objectIds) {

		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

		final String SELECT_COMPANY_PROJECT_NAME = new ExpressionBuilder().to(AAConstants.REL_COMPANY_PROJECT).from().name().toString();
		final String SELECT_BUSINESS_UNIT_PROJECT_NAME = new ExpressionBuilder().to(AAConstants.REL_BUSINESS_UNIT_PROJECT).from().name().toString();
		final String SELECT_MARKETING_NAME = new ExpressionBuilder().attribute(AAConstants.ATTR_MARKETING_NAME);
		final String SELECT_THEME_ATTRIBUTE = new ExpressionBuilder().from(AOConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().attribute(AOConstants.ATTR_THEME);
		String AO_CUSTOMER_MARKETING_NAME = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
		.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to()
		.attribute(AOConstants.ATTR_MARKETING_NAME);
		final String SELECT_TYPE_KIND			=	"type.kindof"; 
		final String SELECT_PRODUCT_NAME 		=	new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(AAConstants.ATTR_MARKETING_NAME).toString(); 
		final String SELECT_CUSTOMER_NAME	= new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_MARKETING_NAME).toString();				
		// All values are read in one call, and the results come back in objectIds order, matched
		// below by index.
		final String[] SELECTABLES = new String[] { 
				"name",
				"type",
				SELECT_COMPANY_PROJECT_NAME,
				SELECT_BUSINESS_UNIT_PROJECT_NAME,
				SELECT_MARKETING_NAME,
				SELECT_THEME_ATTRIBUTE,
				AO_CUSTOMER_MARKETING_NAME,
				SELECT_PRODUCT_NAME,
				SELECT_CUSTOMER_NAME,
				SELECT_TYPE_KIND
				};
		
		//Get the object information
		List objectDataList = new ObjectInfoRetriever(objectIds).getData(SELECTABLES);

		int size = objectIds.length;
		for (int i = 0; i < size; i++) {
				
			Map object = (Map) objectDataList.get(i);
				
			StringBuilder sb = new StringBuilder();
			
			// By default the value is only the object name, which is used for kinds not handled
			// below.
			String name = (String) object.get("name");
			if (name != null && name.length() > 0) {
				sb.append(name);
			}
			String type = (String) object.get("type");
			String type_kind	=	(String) object.get(SELECT_TYPE_KIND);
			
			Map currentMap = new HashMap();

			// An object with no type gets an empty map, so the list still has one entry per id.
			if (type != null && type.length() > 0) {

				// Project management kind: the name, then the company project name and the
				// business unit project name, each only when present; project "P1" with company
				// project "C" and no business unit gives "P1/C".
				if (AOConstants.TYPE_PROJECT_MANAGEMENT.equals(type_kind)) {
					String marketing_name = (String) object
							.get(SELECT_COMPANY_PROJECT_NAME);
					String theme = (String) object.get(SELECT_BUSINESS_UNIT_PROJECT_NAME);

					if (marketing_name != null && marketing_name.length() > 0) {
						sb.append('/').append(marketing_name);
					}

					if (theme != null && theme.length() > 0) {
						sb.append('/').append(theme);
					}
				} else if (AOConstants.TYPE_PRODUCTS.equals(type_kind)) {
					// Products kind: the name is dropped, and the value becomes the marketing name
					// then the theme from the material program relationship; "Tee" with theme
					// "Summer" gives "Tee/Summer".
					type			=		AOConstants.TYPE_PRODUCTS;
					String marketing_name = (String) object
							.get(SELECT_MARKETING_NAME);
					String theme = (String) object.get(SELECT_THEME_ATTRIBUTE);
					
					sb = new StringBuilder();
					if (marketing_name != null && marketing_name.length() > 0) {
						sb.append(marketing_name);
					}
					if (theme != null && theme.length() > 0) {
						sb.append('/').append(theme);
					}

				} else if (AOConsts.TYPE_ASSORTMENT_ORDER.equals(type_kind)) {
					 // Assortment order kind: only the marketing name of the customer choice
					 // reached through the parent order and its allocation, or empty when there is
					 // none.
					 sb = new StringBuilder();
					String custmarketing_name = (String) object.get(AO_CUSTOMER_MARKETING_NAME);
					if (custmarketing_name != null
							&& custmarketing_name.length() > 0) {
						sb.append(custmarketing_name);
					}				
				}else if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(type)) {
					 // Sub-products are matched on exact type rather than kind: the product
					 // marketing name, then "/" and the customer choice name when present.
					 sb = new StringBuilder();
					String marketName 		=  (String) object.get(SELECT_PRODUCT_NAME);
					String customerName		=	(String) object.get(SELECT_CUSTOMER_NAME);
					sb.append(marketName);
					if (customerName != null
							&& customerName.length() > 0) {
						sb.append("/");
						sb.append(customerName);
					}			
					
				}
				
				currentMap.put(TYPE_NAME, type);
				currentMap.put(DISPLAY_OID, objectIds[i]);
				currentMap.put(DISPLAY_VALUE, sb.toString());
				
			}
			resultList.add(currentMap);
		}

		return resultList;
	}

}
