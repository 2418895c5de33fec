/*
 * Builds the list of fabric and trim materials used in one product's bill of materials, as rows
 * for a costing table. execute takes the id in programMap and resolves an assortment order to its
 * product. It picks a BOM variant from the order, the request values or the object itself, then
 * calls the zymStyle program through JPO for either the base or the variant BOM. Each returned
 * component is re-read by id, filtered by kind and policy, enriched in place under the class's
 * select-expression keys and collected. The rows are sorted by type and sort order before they are
 * returned.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>GetProductComponentMaterial</code> class represents the Get Product Component
 * Material task to get the component material of a Product.
 *
 */
public class GetProductComponentMaterial implements Task<MapList>{

	/**
	 * Select requested for each component in execute's per-component lookup, together with policy,
	 * id, name and purchase cost unit.
	 */
	public static final String TYPE_DERIVED = "type.derived";
	public static final String SORT_ORDER = StyleConstants.ATTRIBUTE_SORT_ORDER;
	public static final String COMP_ID = "comp_id";
	public static final String COMP_TYPE = "comp_type";
	public static final String PROGRAM = "FAOemxProduct";
	public static final String METHOD = "getBOM_All";
	public static final String MAT_UOM =
		new ExpressionBuilder().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE);
	/**
	 * Select expressions over the relationship's to-side object; execute uses these strings only
	 * as keys under which it copies values into each output row.
	 */
	public static final String MATERIAL_ID = new ExpressionBuilder().to().id().toString();
	public static final String MATERIAL_KIND_OF_FABRIC = new ExpressionBuilder().to().kindof(SUCConstants.TYPE_FABRIC).toString();
	public static final String MATERIAL_TYPE =new ExpressionBuilder().to().type().toString();
	public static final String MATERIAL_NAME =new ExpressionBuilder().to().name().toString();
	public static final String MATERIAL_PURCHASE_UOM =	new ExpressionBuilder().to().attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
	public static final String MATERIAL_KIND_OF_TRIM = new ExpressionBuilder().to().kindof(SUCConstants.TYPE_TRIM).toString();
	/**
	 * Path from an assortment order across the assortment order relationship, then the assortment
	 * allocation relationship, to the id of the object at the far end; execute swaps the input id
	 * for this one.
	 */
	public static final String EX_PRODUCT_ID = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(
			SUCConstants.REL_ASSORTMENT_ALLOCATION).to().id().toString();
	/**
	 * Read by execute: objectId, and optionally RequestValuesMap, whose BOMVariant entry is a
	 * String array.
	 */
	protected ProgramMap programMap = null;
	
	/**
     * Creates the Get Product Component Material task with the specified
     * input.
     * 
     * @param programMap
     *            the program input parameters.
     */	
	public GetProductComponentMaterial(final ProgramMap programMap) {
		this.programMap = programMap;
	}	
	
	/**
	 * Executes the Get Product Component Material task.
	 * 
	 * @return the MapList containing the Material Item information corresponding
	 * 		   to the Materials used in the Product.
	 * @throws FrameworkException
	 *             an error has occurred.
	 */
	@Override
	public MapList execute(){
		MapList materialsList = new MapList();
		Context context = RunningState.getContext();
		String productId = (String) this.programMap.get("objectId");
		try{
			DomainObject productObj = new DomainObject(productId);
			// Empty means the base BOM is read; it is filled from a variant assortment order, from
			// the request values, or from the object itself when that is a BOM variant.
			String bomVariantId = "";
			// The variant id is read from the order before productObj is replaced by the order's
			// target, because the order id is no longer at hand afterwards.
			if(productObj.isKindOf(context, SUCConstants.TYPE_CURRENT_ASSORTMENT_ORDER)){
				if( SUCHelper.isVariantOrder(context,productId)){
					bomVariantId = SUCHelper.getVariantIdFromAO(context,productId);
				}
				productId = productObj.getInfo(context, EX_PRODUCT_ID);
				productObj = new DomainObject(productId);
			}

			// If the BOMVariant other than BASE, switching to BOM Variant
			HashMap requestValuesMap = (HashMap) this.programMap.get("RequestValuesMap");
			// A BOMVariant request value overrides a variant found on the assortment order, and
			// only its first element is used, e.g. {"v1","v2"} gives v1.
			if (requestValuesMap != null && requestValuesMap.get("BOMVariant") != null) {
				bomVariantId = ((String[]) requestValuesMap.get("BOMVariant"))[0];
			}
			MapList componentsList = new MapList();
			HashMap mapInputValues = new HashMap();
			mapInputValues.put("mode", "read");
			HashMap paramMap = new HashMap();
			Object result = null;

			// The base BOM is read only when no variant id is set. A product passes its part id as
			// key_ProductId, while a part passes its own id. When neither branch matches,
			// componentsList stays empty and an empty list is returned.
			if ((productObj.isKindOf(context, SUCConstants.TYPE_PRODUCTS)
					|| productObj.isKindOf(context, ApparelDomainConstants.TYPE_PART))
					&& UIUtil.isNullOrEmpty(bomVariantId)) {
				boolean isProduct = productObj.isKindOf(context, ApparelDomainConstants.TYPE_PRODUCTS); 
				boolean isPart = productObj.isKindOf(context, ApparelDomainConstants.TYPE_PART);
				if (isProduct) {
					String strPartId = productObj.getInfo(context, StyleConstants.SELECT_PART_ID_FROM_PRODUCT);
					mapInputValues.put("objectId", productId);
					mapInputValues.put("key_ProductId", strPartId);
				}
				else {
					mapInputValues.put("objectId", productId);
					mapInputValues.put("key_ProductId", productId);
				}
				componentsList = (MapList) JPO.invoke(context,"zymStyle", null, "getBaseBOMDetails", JPO.packArgs(mapInputValues), MapList.class);
			}else if (productObj.isKindOf(context, ApparelSourcingDomainConstants.TYPE_BOM_VARIANT)
					|| !UIUtil.isNullOrEmpty(bomVariantId)) {
				//retrieving all the parts connected to Variant
				if (productObj.isKindOf(context, ApparelSourcingDomainConstants.TYPE_BOM_VARIANT)) {
					// A BOM variant given as input takes priority over any variant id found
					// earlier.
					bomVariantId = productObj.getId(context);
				}
				mapInputValues.put("variantId", bomVariantId);
				componentsList = (MapList) JPO.invoke(context,"zymStyle", null, "getVariantBOMDetails", JPO.packArgs(mapInputValues), MapList.class);
			}			

			Map map = null;
			String productRelatedIds[] = new String[componentsList.size()];
			int index = 0;
			// Each BOM row is looked up again by its id for policy, name and purchase cost unit.
			// It is then enriched in place and kept only if it passes the filter below.
			for(Iterator iterator=componentsList.iterator(); iterator.hasNext();) {
				map = (Map) iterator.next();				
				String asbPartId = (String) map.get(DomainConstants.SELECT_ID);
				StringList fetchlist = new StringList();
				fetchlist.add(TYPE_DERIVED);
				fetchlist.add(DomainConstants.SELECT_POLICY);
				fetchlist.add(DomainConstants.SELECT_ID);
				fetchlist.add(DomainConstants.SELECT_NAME);
				fetchlist.add("attribute[" + SUCConstants.ATTR_PURCHASE_COST_UOM + "]");				
				MapList partData = DomainObject
						.getInfo(RunningState.getContext(), new String[] { asbPartId },
						fetchlist);
				for (Iterator iterator2 = partData.iterator(); iterator2.hasNext();) {
					Map mapPartData = (Map) iterator2.next();
					String compId = (String) mapPartData.get(DomainConstants.SELECT_ID);
					String compPolicy = (String) mapPartData.get(DomainConstants.SELECT_POLICY);
					String compTypeDerived = (String) mapPartData.get(TYPE_DERIVED);
									
					// Fabric and trim are checked independently, and both results are stored in
					// the row as "true" or "false" strings.
					boolean isFabric = (new DomainObject(compId)).isKindOf(context, SUCConstants.TYPE_FABRIC);
					boolean isTrim = (new DomainObject(compId)).isKindOf(context, SUCConstants.TYPE_TRIM);
		
					// Keeps fabric or trim components whose policy is non-empty and is not the
					// style-specific component policy, compared ignoring case; e.g. a trim under
					// that policy is dropped.
					if((isFabric || isTrim) && !UIUtil.isNullOrEmpty(compPolicy) && !compPolicy.equalsIgnoreCase(ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT)) {
						map.put( MATERIAL_PURCHASE_UOM, (String) mapPartData.get("attribute[" + SUCConstants.ATTR_PURCHASE_COST_UOM + "]"));
							
						productRelatedIds[index] = asbPartId;
						map.put(MATERIAL_NAME, (String) mapPartData.get(DomainConstants.SELECT_NAME));
						map.put(SUCConstants.SELECT_SORT_ORDER,map.get(SUCConstants.SELECT_SORT_ORDER));
						map.put(MATERIAL_ID, map.get(DomainConstants.SELECT_ID));
						map.put(MATERIAL_KIND_OF_FABRIC,Boolean.toString(isFabric));
						map.put(MATERIAL_KIND_OF_TRIM,Boolean.toString(isTrim));
						// The BOM row's type is copied to MATERIAL_TYPE before the type key is
						// overwritten with the literal relId, so these two steps must stay in this
						// order.
						map.put(MATERIAL_TYPE, map.get(DomainConstants.SELECT_TYPE));
						map.put(DomainConstants.SELECT_TYPE, "relId");
						materialsList.add(map);
						index = index+1;				
					}else{
						continue;
					}
				}
			}
		}
		catch(Exception exception)
		{
			// Any failure, including one from the JPO calls, is printed and rethrown wrapped, so
			// the caller never receives a partial list.
			exception.printStackTrace();
			throw new FrameworkException(exception);
		}
		
		//Sorting Components on Type and Sort Order
		materialsList.addSortKey("type","ascending","String");
		materialsList.addSortKey(SUCConstants.SELECT_SORT_ORDER,"ascending","real");	
		materialsList.sort();
		return materialsList;
	}

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	
}
