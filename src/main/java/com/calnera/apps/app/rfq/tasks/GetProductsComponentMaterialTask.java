/*
 * Builds one sorted list of component-material rows for the product ids passed pipe-separated in
 * the program map. Each id is first read once for its type, name, marketing name, pack count and
 * variant type. Plain products are costed as they are. Packs and sets, or BOM variants of them,
 * are first expanded into their sub-products through a BOM-detail program call. Three maps keyed
 * by the id to be costed hold a group label, the owning product id and the connecting relationship
 * id. These values are stamped onto every row that GetProductComponentMaterial returns for that
 * id. The shared program map is changed along the way: BOMVariant is removed once, and objectId is
 * overwritten for each target.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.tasks.GetProductComponentMaterial;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;

public class GetProductsComponentMaterialTask implements
		Task<MapList> {

	protected ProgramMap programMap = null;
	/**
	 * Row key that holds the display group of each cost row; it is also the first sort key of the
	 * result.
	 */
	public final static String GROUP_BY_LABEL = "GroupByLabel";

	
	public GetProductsComponentMaterialTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {
		MapList result = new MapList();
		
		// A null or empty value skips all lookups, so an empty list, still sorted, is returned.
		String idsStr = (String) this.programMap.get("zymRFQCreateProductIds");
		boolean cleared = false;
		if (idsStr != null && idsStr.length() > 0) {
			// The pipe is wrapped in a character class because a bare | is regex alternation;
			// "a|b" gives {"a","b"}.
			String[] productIds = idsStr.split("[|]");
			
            String SELECT_ATTR_PACK_COUNT_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);
            String SELECT_CONNECTION_ID_EXP =  new ExpressionBuilder()
					.to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM)
					.from().id().toString();
			String SELECT_RELATED_PRODUCT_EXP = new ExpressionBuilder()
					.to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM)
					.from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
			String SELECT_ATTR_MARKETING_NAME_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			// Type of the object at the from end of the BOM variant relationship. When it is set
			// it replaces the object's own type, so a variant of a pack or set is handled as a
			// pack or set.
			String SELECT_SUCRELATION_VARIANT_TYPE = new ExpressionBuilder().to(RFQConstants.REL_BOM_VARIANT).from().type().toString();
            ObjectInfoRetriever ir = new ObjectInfoRetriever(productIds);
            String[] selects ={DomainConstants.SELECT_TYPE, DomainConstants.SELECT_NAME,
            		DomainConstants.SELECT_ID, SELECT_ATTR_PACK_COUNT_EXP, SELECT_ATTR_MARKETING_NAME_EXP,SELECT_SUCRELATION_VARIANT_TYPE};
            // One map per id, keyed by the selectable expressions above.
            List productInfoList = ir.getData(selects);
            List<String> affectedIds = new ArrayList<String>();
            Map<String, String> id2ProductLabelMap = new HashMap<String,String>();
            Map<String, String> id2BelongToProductMap = new HashMap<String,String>();
            Map<String, String> id2ConnectIdMap = new HashMap<String,String>();
            String packStr = "Pack:";
            String setStr = "Set:";
            String splStr = "Sub-Product:";
            String belongPackStr = "Pack Count: ";
            String spaceStr = " ";
            // The local variable is the same object as the field, so every put and remove below
            // changes the caller's map.
            ProgramMap programMap = this.programMap;
            for (Object productInfo : productInfoList) {
            	String productType = null;
            	String productLabel = null;
				Map<String,String> info = (Map<String,String>) productInfo;
				productType = info.get(SELECT_SUCRELATION_VARIANT_TYPE);
				if (UIUtil.isNullOrEmpty(productType)) {
					productType = info
							.get(DomainObject.SELECT_TYPE);
				}
				//get marketname value for display
				productLabel = info.get(SELECT_ATTR_MARKETING_NAME_EXP);
				// An empty marketing name, or the literal text "null", falls back to the object
				// name.
				if (("").equals(productLabel) || "null".equals(productLabel)) {
					productLabel = info
							.get(DomainObject.SELECT_NAME);
				}
					
				boolean isPack = RFQConstants.TYPE_PRODUCT_PACK.equals(productType);
				String productId = info.get(DomainObject.SELECT_ID);
				if (isPack
						|| RFQConstants.TYPE_PRODUCT_SET
								.equals(productType)) {

					// The BOMVariant key is removed from both the program map and its
					// RequestValuesMap the first time any pack or set is met, and only that once
					// per execute. RequestValuesMap is expected to be present.
					if (!cleared) {
						// drop the BOMVariant filter once
						programMap.remove("BOMVariant");
						HashMap requestValuesMap = (HashMap) programMap
								.get("RequestValuesMap");
						requestValuesMap.remove("BOMVariant");
						programMap.put("RequestValuesMap", requestValuesMap);
						cleared = true;
					}
					
					// a BOM variant is resolved to the product it belongs to
					String pId = productId;
					// For a BOM variant, pId becomes the product at the from end of the BOM
					// variant relationship, while productId keeps the variant id for the variant
					// lookup and for the owner map.
					SurrogateObject suObj = new SurrogateObject(pId);
					boolean isBomObj = false;
					if (suObj.isKindOf(ApparelDomainConstants.TYPE_BOM_VARIANT)) {
						isBomObj = true;
						pId = suObj.getData("to["+ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT+"].from.id");
					}
					

					MapList productMapList = new MapList();
					Map<String, String> newMap = new HashMap<String, String>();
					newMap.put("objectId", pId);
					newMap.put("mode", "read");

					// A product reads its base BOM. A variant reads its variant BOM, with the
					// variant passed as variantId. Any failure is rethrown as FrameworkException.
					try {
					if(!isBomObj){
						String newMapStr[] = JPO.packArgs(newMap);
						productMapList = ((MapList)JPO.invoke(RunningState.getContext(),"zymStyle",null, "getBaseBOMDetails", newMapStr, MapList.class));
					}else{
						newMap.put("variantId", productId);
						String newMapStr[] = JPO.packArgs(newMap);
						productMapList = ((MapList)JPO.invoke(RunningState.getContext(),"zymStyle",null, "getVariantBOMDetails", newMapStr, MapList.class));
					}
					} catch (Exception e1) {

						e1.printStackTrace();
						throw new FrameworkException(e1);
					}
					Products packProduct = new Products(productId);
					MapList prdListOfPack = productMapList;
    					// count the products for the label {Pack:XXX, Sub-Product:xxx, Pack Count: X}
    					int modeNum = prdListOfPack.size();
    					// Counts the returned rows whose id is of kind TYPE_PRODUCTS. It is used
    					// only as the fallback pack count; for example, 3 rows of which 2 are
    					// products give "2".
    					int splPro =0;
    					try {
							Iterator subListItr1 = prdListOfPack.iterator();
							while (subListItr1.hasNext()) {
								Map objectMap = (Map) subListItr1.next();
								String objectId = (String) objectMap.get(DomainConstants.SELECT_ID);
                                if(objectId!=null&&!objectId.trim().isEmpty() && new DomainObject(objectId).isKindOf(RunningState.getContext(), SUCConstants.TYPE_PRODUCTS)){
                                	splPro++;
                                }
							}
						} catch (com.calnera.apps.domain.util.FrameworkException e) {
							e.printStackTrace();
							throw new FrameworkException(e);
						}catch(Exception e2){
							e2.printStackTrace();
							throw new FrameworkException(e2);
						}
    					
    				// A pack is represented by its first BOM row only, and the other rows are
    				// ignored. A pack with no rows falls to the set branch, which then adds
    				// nothing.
    				if (isPack && modeNum > 0) {
    					String prdOfPackId = (String) ((Map)prdListOfPack.get(0)).get(DomainConstants.SELECT_ID);
    					String conOfPackId = (String) ((Map)prdListOfPack.get(0)).get(
    	                   						DomainConstants.SELECT_RELATIONSHIP_ID);
    					affectedIds.add(prdOfPackId);
    					id2BelongToProductMap.put(prdOfPackId, productId);
    					id2ConnectIdMap.put(prdOfPackId, conOfPackId);
    					
    					SurrogateObject sObj = new SurrogateObject(prdOfPackId);
                           //get marketname of the sub-product
                           String prdOfPackName = sObj.getData(new ExpressionBuilder().attribute(ApparelSourcingDomainConstants.ATTRIBUTE_MARKETING_NAME));
                            
                            // The label reads like "Pack:Kit, Sub-Product:Tee, Pack Count: 4",
                            // using the pack label, the sub-product's marketing name and the pack
                            // count.
                            StringBuilder groupLabelOfVersion = new StringBuilder();
                            groupLabelOfVersion.append(packStr);
                            groupLabelOfVersion.append(productLabel);
                            groupLabelOfVersion.append(",");
                            groupLabelOfVersion.append(spaceStr);
                            groupLabelOfVersion.append(splStr);
                            groupLabelOfVersion.append(prdOfPackName);
                            groupLabelOfVersion.append(",");
                            groupLabelOfVersion.append(spaceStr);
                            groupLabelOfVersion.append(belongPackStr);
                            String sPackCount = info.get(SELECT_ATTR_PACK_COUNT_EXP);
                            // With no pack count attribute, the counted number of product rows is
                            // shown instead.
                            if (UIUtil.isNullOrEmpty(sPackCount)) {
                            	sPackCount = splPro + "";
                            }
                            groupLabelOfVersion.append(sPackCount);
                            
                            id2ProductLabelMap.put(prdOfPackId, groupLabelOfVersion.toString());	
    					} else {
							// For a set, every BOM row becomes its own target, labelled "Set:<set
							// label>, Sub-Product:<name>" without a count, and each row keeps its
							// own relationship id.
							Iterator subListItr = prdListOfPack.iterator();
							while (subListItr.hasNext()) {
								Map objectMap = (Map) subListItr.next();
								String objectId = (String) objectMap.get(DomainConstants.SELECT_ID);
								String conOfPackId = (String) objectMap.get(
	                     						DomainConstants.SELECT_RELATIONSHIP_ID);
	        					affectedIds.add(objectId);
	        					id2BelongToProductMap.put(objectId, productId);
	        					id2ConnectIdMap.put(objectId, conOfPackId);
	        				
								SurrogateObject sObj = new SurrogateObject(objectId);
                                String prdOfPackName = sObj.getData(new ExpressionBuilder().attribute(ApparelSourcingDomainConstants.ATTRIBUTE_MARKETING_NAME));
	                            
		                            StringBuilder groupLabelOfVersion = new StringBuilder();
		                            groupLabelOfVersion.append(setStr);
		                            groupLabelOfVersion.append(productLabel);
		                            groupLabelOfVersion.append(",");
		                            groupLabelOfVersion.append(spaceStr);
		                            groupLabelOfVersion.append(splStr);
		                            groupLabelOfVersion.append(prdOfPackName);
		                            
		                            id2ProductLabelMap.put(objectId, groupLabelOfVersion.toString());
							}
    					}
					} else {
						// Any other type is costed under its own id, with its plain label, itself
						// as owner, and no connection.
						affectedIds.add(productId);
						id2ProductLabelMap.put(productId, productLabel);
						id2BelongToProductMap.put(productId,productId);
    	                id2ConnectIdMap.put(productId, null);
					}
				
				}
			
			// Second phase: cost every collected id. A repeated id is costed again, and the maps
			// hold the values last put for it.
			String[] affectedArray = new String[affectedIds.size()];
			affectedIds.toArray(affectedArray);
			for (int i = 0; i < affectedArray.length; i++) {
				String targetId = affectedArray[i];
                MapList allCost = new MapList();
                try {
                    if (targetId != null && !targetId.trim().isEmpty()) {
                        DomainObject targetObject = new DomainObject(targetId);
                        String objectType = targetObject.getInfo(RunningState.getContext(), DomainObject.SELECT_TYPE);
                        // Only targets that are of kind TYPE_PRODUCTS, have an empty type, or are
                        // BOM variants are costed; any other target adds an empty list.
                        if (targetObject.isKindOf(RunningState.getContext(), SUCConstants.TYPE_PRODUCTS) 
                        		|| UIUtil.isNullOrEmpty(objectType) || objectType.equalsIgnoreCase(ApparelDomainConstants.TYPE_BOM_VARIANT)) {

                            // GetProductComponentMaterial reads the target from objectId, so it is
                            // set before each call; the last target stays in the map after return.
                            programMap.put("objectId", targetId);
                            allCost = new GetProductComponentMaterial(programMap).execute();
                            //	replace GroupByLabel value for groupby
                            int costSize = allCost.size();
                            for (int j = 0; j < costSize; j++) {
                            	
                            	Map<String, String> import1 = (Map) allCost.get(j);
                            	
                            	import1.put(GROUP_BY_LABEL, id2ProductLabelMap.get(targetId));
                            	import1.put("ProductId", id2BelongToProductMap.get(targetId));
                            	String connectioId = id2ConnectIdMap.get(targetId);
                            		// A null connection id, as for plain products, is stored as
                            		// "".
                            		if (UIUtil.isNullOrEmpty(connectioId))
                            			connectioId = "";
                                   import1.put(RFQConstants.TYPE_PRODUCT_COMPONENT, connectioId);

                            }
                        }
                    }
                } catch (com.calnera.apps.domain.util.FrameworkException e) {
                    throw new FrameworkException(e);
                } catch (Exception e) {
                    throw new FrameworkException(e);
                }
                result.addAll(allCost);
			}
				
		}
			
            
		// Rows of one pack, set or product stay together under their label, then order by type,
		// then by numeric sort order.
		result.addSortKey(GROUP_BY_LABEL, "ascending", "String");
		result.addSortKey(DomainConstants.SELECT_TYPE, "ascending", "String");
		result.addSortKey(
				SUCConstants.SELECT_SORT_ORDER,
				"ascending", "real");
		result.sort();
		
		return result;
	}

}
