/*
 * Gathers material rows for a product, a product pack or a product set, and labels each row with
 * the group it belongs to. execute first resolves the input: a BOM variant is replaced by the
 * object it hangs from and is remembered as the variant, and any other non-product falls back to
 * the productId entry. Anything that is neither a pack nor a set is handed to
 * GetProductComponentMaterial with the original id. For a pack or set, the child BOM is read
 * through zymStyle, and each child product is handed over after objectId and the request values in
 * the shared program map are rewritten. Rows receive a group label, the parent id and the child's
 * BOM relationship id. All results except those of a set are sorted by label, type and sort order.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * The <code>GetProductsComponentMaterialTask</code> class represents the Get Product Component
 * Material task to get the component materials for the Products belonging to a pack set.
 *
 */
public class GetProductsComponentMaterialTask implements Task<MapList> {

	/**
	 * Row key for the display group; in the set branch each child product's name is appended to a
	 * shared prefix.
	 */
	public static final String GROUP_BY_LABEL = "GroupByLabel";
	public static final String COMP_ID = "comp_id";
	/**
	 * Entry in programMap read as the product id when the input is neither a BOM variant nor a
	 * product.
	 */
	public static final String PRODUCT_ID = "productId";
	protected ProgramMap programMap = null;

	/**
	 * Creates the Get Products' Component Material task with the specified input.
	 * 
	 * @param programMap
	 *            the program input parameters.
	 */

	public GetProductsComponentMaterialTask(final ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Executes the Get Products' Component Material task.
	 * 
	 * @return the MapList containing the Material Item information corresponding
	 * 		   to the Materials used in the Products.
	 * @throws FrameworkException
	 *             an error has occurred.
	 */
	@Override
	public MapList execute(){
		
		MapList materialsList = new MapList();
		Context context = RunningState.getContext(); 
		String parentObjectId= (String) this.programMap.get("objectId");
		boolean isVariant = false;
		// Keeps the id exactly as given, so a BOM variant id survives after parentObjectId moves
		// to the variant's owner; it is later passed on as the variant id, or as objectId for a
		// single product.
		String bomvarinatId = parentObjectId;
		
		SurrogateObject tempObjParent = new SurrogateObject(parentObjectId);
		
		// A BOM variant is swapped for the object on the from side of its BOM variant
		// relationship; if none is found, tempObjParent stays on the variant itself.
		if (tempObjParent.isKindOf(ApparelDomainConstants.TYPE_BOM_VARIANT)) {
			isVariant = true;
			parentObjectId = tempObjParent.getData("to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");  
			if(parentObjectId != null  && parentObjectId.length() > 0) {
				tempObjParent = new SurrogateObject(parentObjectId);
			}
		} else if(!tempObjParent.isKindOf(SUCConstants.TYPE_PRODUCTS)) {
			parentObjectId = (String) this.programMap.get(PRODUCT_ID);  
			if(parentObjectId != null  && parentObjectId.length() > 0) {
				tempObjParent = new SurrogateObject(parentObjectId);
			}
		}

		// Get ExpressionBuilder
		String marketingName = new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
		String packCount = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_COUNT);
		ArrayList<String> objectSelects = new ArrayList<String>();
		
		objectSelects.add(DomainConstants.SELECT_TYPE);
		objectSelects.add(marketingName);
		objectSelects.add(packCount);
		
		// One fetch gets the resolved parent's type, marketing name and pack count. The type must
		// be present, because equals is called on it outside the try block.
		Map tempMap = tempObjParent.getData(objectSelects);
		
		String parentType = (String) tempMap.get(DomainConstants.SELECT_TYPE);
		
		// This is the same object as this.programMap, not a copy, so every put here changes the
		// caller's input map.
		ProgramMap programMapCopy = this.programMap;
		// Exact type equality, not a kind-of check, so subtypes of pack or set take the
		// single-product path.
		boolean isPack = parentType.equals(SUCConstants.TYPE_PRODUCT_PACK);
		boolean isSet = parentType.equals(SUCConstants.TYPE_PRODUCT_SET);
		
		try {
			String parentMarketingName = (String) tempMap.get(marketingName);
			
			if (!isPack && !isSet) {
				// For single product corresponding to material
				programMapCopy.put("objectId", bomvarinatId);
				// Passes the id as first given, so a BOM variant input is handled by the nested
				// task's own variant branch.
				MapList list = (new GetProductComponentMaterial(programMapCopy)).execute();
				int result = list.size();
				Map map = null;
				for (int i = 0; i < result; i++) {
					map = (Map) list.get(i);
					map.put(GROUP_BY_LABEL, parentMarketingName);
					map.put("ProductId", parentObjectId);
				}
				materialsList.addAll(list);
			} else {
				// Product Component Type
				String typeComponent = new ExpressionBuilder()
				.to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM)
				.from()
				.id()
				.toString();
				
				String marketingNameStructure = new ExpressionBuilder()
				.to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM)
				.from()
				.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
				
				SUCPackSet sucPackSet = new SUCPackSet();
				StringBuilder sbGroupLabel = new StringBuilder();
				String subProduct = new Message("emxSourcingAccelerator.SUC.CreatePackSetCMTSUC.GroupLabel.SubProduct").toString();

				if (isPack) {
					// Fetch product from Product Pack BOM
					MapList childBOMList = new MapList();
					HashMap paramMap = new HashMap();
					paramMap.put("objectId", parentObjectId);
					paramMap.put("mode", "read");
					try {
						// A variant input reads the pack's variant BOM with the original variant
						// id; any other input reads the base BOM.
						if (!isVariant) {
							childBOMList = (MapList) JPO.invoke(context,"zymStyle", null, "getBaseBOMDetails", JPO.packArgs(paramMap), MapList.class);
						} else {
							// Adding an extra variant id param.
							paramMap.put("variantId",  bomvarinatId);
							childBOMList = (MapList) JPO.invoke(context,"zymStyle", null, "getVariantBOMDetails", JPO.packArgs(paramMap), MapList.class);
						}
					} catch (Exception e) {
						// Wrapped here, and because it is an Exception it is caught and wrapped
						// again by the outer handler.
						throw new FrameworkException(e);
					}
					for (Iterator iterator = childBOMList.iterator(); iterator.hasNext();) {
						Map childmap = (Map) iterator.next();
						String componentRelationshipId = (String) childmap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
						String productId = (String) childmap.get(DomainConstants.SELECT_ID);
						String productMarketingName = (String) childmap.get(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME);
						String parentPackCount = (String) tempMap.get(packCount);
						String packCountLabel = (new Message("emxSourcingAccelerator.Attribute.PackCount")).toString();
						String sbGroupPack = (new Message("emxSourcingAccelerator.SUC.CreatePackCMTSUC.GroupLabel.Pack")).toString();

						// Rows that have no id, or whose object is not a product, are skipped.
						if (productId != null && !productId.trim().isEmpty()) {
							DomainObject dmo = new DomainObject(productId);
							if (dmo.isKindOf(context, SUCConstants.TYPE_PRODUCTS)) {
								String productName = dmo.getInfo(context, new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME));
								programMapCopy.put("objectId", productId);
								// Removing and Adding new Request Values to show proper values
								ProgramMap varientRemovemap = new ProgramMap(JPO.packArgs(new HashMap()));
								varientRemovemap.putAll(this.programMap);
								varientRemovemap.remove("BOMVariant");
								
								// This request map is shared with this.programMap, so removing
								// BOMVariant here also removes it for the nested call and for
								// later callers; a missing RequestValuesMap makes this line fail.
								HashMap mapRequestValues = (HashMap)this.programMap.get("RequestValuesMap");
								mapRequestValues.remove("BOMVariant");
								varientRemovemap.put("RequestValuesMap", mapRequestValues);
								// The nested task reads this.programMap, whose objectId was just
								// set to the child product and whose request map no longer holds
								// BOMVariant, so it reads the child's base BOM.
								MapList productComponentList = (new GetProductComponentMaterial(this.programMap)).execute();
								int result = productComponentList.size();
								// The label joins localized texts with names, e.g. parent Duo,
								// child Tee and pack count 2 give pack text, Duo, sub-product
								// text, Tee, " - ", pack count text, ": 2".
								sbGroupLabel.append(sbGroupPack).append(parentMarketingName).append(subProduct).append(productName).append(" - ").append(packCountLabel).append(": ").append(parentPackCount);
								String groupLabel = sbGroupLabel.toString();
							for (int i = 0; i < result; i++) {
								Map map = (Map) productComponentList.get(i);
								map.put(GROUP_BY_LABEL, groupLabel);
								map.put("ProductId", parentObjectId);
								map.put(SUCConstants.TYPE_PRODUCT_COMPONENT, componentRelationshipId);
							}

							materialsList.addAll(productComponentList);
							// Stops after the first child that is a product, so a pack contributes
							// the materials of one product only.
							break;
							}
						}
					}
				} else {
					// Fetch products from Product Set BOM
					sbGroupLabel.append((new Message("emxSourcingAccelerator.SUC.CreateSetCMTSUC.GroupLabel.Set")).toString()).append(parentMarketingName).append(subProduct);
					String groupLabel = sbGroupLabel.toString();
	
					MapList childBOMList = new MapList();
					HashMap paramMap = new HashMap();
					paramMap.put("objectId", parentObjectId);
					paramMap.put("mode", "read");
					try {
						if (!isVariant) {
							childBOMList = (MapList) JPO.invoke(context,"zymStyle", null, "getBaseBOMDetails", JPO.packArgs(paramMap), MapList.class);
						} else {
							// Adding an extra variant id param.
							paramMap.put("variantId",  bomvarinatId);
							childBOMList = (MapList) JPO.invoke(context,"zymStyle", null, "getVariantBOMDetails", JPO.packArgs(paramMap), MapList.class);
						}
					} catch (Exception e) {
						throw new FrameworkException(e);
					}
					// Unlike the pack branch, this loop processes every product child of the set.
					for (Iterator iterator = childBOMList.iterator(); iterator.hasNext();) {
						Map childmap = (Map) iterator.next();
						String productId = (String) childmap.get(DomainConstants.SELECT_ID);
						if (productId != null && !productId.trim().isEmpty()) {
							DomainObject dmo = new DomainObject(productId);
							if (dmo.isKindOf(context, SUCConstants.TYPE_PRODUCTS)) {
								String productName = dmo.getInfo(context, new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME));
								programMapCopy.put("objectId", productId);
								// Removing and Adding new Request Values to show proper values
								ProgramMap objRemovemap = new ProgramMap(JPO.packArgs(new HashMap()));
								objRemovemap.putAll(this.programMap);
								objRemovemap.remove("BOMVariant");
								
								HashMap mapRequest = (HashMap)this.programMap.get("RequestValuesMap");
								mapRequest.remove("BOMVariant");
								objRemovemap.put("RequestValuesMap", mapRequest);
								// This call gets the copy without BOMVariant, whose
								// RequestValuesMap is still the shared map changed just above.
								MapList productComponentList = (new GetProductComponentMaterial(objRemovemap)).execute();
								int result = productComponentList.size();
								String componentRelId = (String) childmap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
								for (int i = 0; i < result; i++) {
									Map map = (Map) productComponentList.get(i);
									map.put(GROUP_BY_LABEL, groupLabel + productName);
									map.put("ProductId", parentObjectId);
									map.put(SUCConstants.TYPE_PRODUCT_COMPONENT, componentRelId);
								}
								materialsList.addAll(productComponentList);
							}
						}
					}
				}
			}
			// Resets objectId in the shared map to the resolved parent id, which differs from the
			// input id when a variant was given; this runs only when no exception was thrown.
			programMapCopy.put("objectId", parentObjectId);
		} catch (Exception ex) {
			// Any failure is logged under the package name and rethrown wrapped.
			LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
			throw new FrameworkException(ex);
		}

		// Set results keep child BOM order, and each child's rows are already sorted by the nested
		// task; all other results are sorted here by group label, type and sort order.
		if(!isSet){
			//Sorting on GroupLabel, Type and Sort Order
			materialsList.addSortKey("GroupByLabel","ascending","String");
			materialsList.addSortKey("type","ascending","String");
			materialsList.addSortKey(SUCConstants.SELECT_SORT_ORDER,"ascending","real"); 
			materialsList.sort();
		}
		return materialsList;
	}
}
