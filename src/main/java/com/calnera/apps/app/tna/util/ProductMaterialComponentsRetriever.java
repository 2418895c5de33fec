/*
 * Gathers the trim and fabric components used by a product, descending into nested products.
 * execute reads the sub-product's bill of materials through a JPO method and keeps trims and
 * fabrics that are not style components, tagging them with the top product and their direct owner.
 * It recurses into product components with a new retriever and finally sorts the combined rows. An
 * optional variant id, set before execute, switches the call from base to variant BOM details.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * This class is to get product and material components recursively.
 */
public class ProductMaterialComponentsRetriever {
    /**
     * productId stays the top-level product across recursion, while subProductId is the product
     * whose BOM is read at the current level.
     */
    private String productId = null;
    private String subProductId = null;

    private final static String COMPONENT_ID = "comp_id";
    private final static String PRODUCT_JPO = "FAOemxProduct";
    private final static String GET_BOM_METHOD = "getBOM_All";
    private final static String SELECT_DERIVED_MATERIAL_TYPE = "type.derived";

    private final static String PRODUCT_ID = "product_id";
    private final static String SUB_PRODUCT_ID = "subProduct_id";

    private final static String COMPONENT_ORIGINAL_TYPE = "comp_originaltype";

    private final static String COMPONENT_SORT_ORDER = "comp_sort";
    /**
     * Affects only the current instance, because nested retrievers are created without it.
     */
    private String variantObjectId;

    /**
     * The productId and subProductId are the same object id.
     *
     */
    public ProductMaterialComponentsRetriever(final String productId) {
        this(productId, productId);
    }

    /**
     * The productId and subProductId represent different product object instances.
     *
     */
    public ProductMaterialComponentsRetriever(final String productId, final String subProductId) {
        this.productId = productId;
        this.subProductId = subProductId;
    }

    private String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSubProductId() {
        return this.subProductId;
    }

    public void setSubProductId(String subProductId) {
        this.subProductId = subProductId;
    }

    /**
     * This method is to retrieve all material used by this product recursively.
     *
     * @return List<Map>
     */
    public List<Map> execute() {
        final List<Map> results = new ArrayList<Map>();

        try {
            // Holds the ids of nested products already expanded in this call, so a product listed
            // twice in the same BOM is expanded once. The set is local to the call, so it only
            // suppresses repeats within one BOM.
            final Set<String> done = new HashSet<String>();
            MapList productMaterials;

            final String productId = this.getProductId();
            final String subProductId = this.getSubProductId();
            final SurrogateObject surrogateObject = new SurrogateObject(subProductId);

            // Jewelry sub-products return an empty list before any BOM lookup.
            if (surrogateObject
                    .isKindOf(PropertyUtil.getSchemaProperty(RunningState.getContext(), "type_Jewelry"))) {
                // jewelry is not searched for components
                return results;
            }

            // A null or empty sub-product id skips the BOM read and returns the empty result.
            if (subProductId != null && subProductId.length() > 0) {
                // Get the materials from product
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("objectId", subProductId);
                map.put("mode", "read");
                productMaterials = null;
                try {
            		// Without a variant, the sub-product's base BOM is read. With one, the variant
            		// id is added to the same arguments and the variant BOM is read instead.
            		if (variantObjectId == null) {
    		    		final String[] productMaterials_args = JPO.packArgs(map);
    		    		productMaterials = (MapList) JPO.invoke(RunningState.getContext(), "zymStyle", null,
    		    				"getBaseBOMDetails", productMaterials_args, MapList.class);
            		}
            		else
            		{
            			map.put("variantId",variantObjectId);
            			final String[] productMaterials_args = JPO.packArgs(map);
            			productMaterials = (MapList) JPO.invoke(RunningState.getContext(), "zymStyle", null,
        					"getVariantBOMDetails", productMaterials_args, MapList.class);
            		}
                } catch (MatrixException e) {
	    			e.printStackTrace();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}

                String tempId= null;
                boolean isItAStyleComponent = false;
                // The loop's update clause resets tempId after each row. Each row map is expected
                // to hold the component id under "id" and its connection id under
                // "id[connection]".
                for (final Iterator iterator = productMaterials.iterator(); iterator.hasNext(); tempId = null) {
                    final Map tempMaterialMap = (Map) iterator.next();
                    tempId = (String) tempMaterialMap.get("id");
                    
                    (new DomainObject(tempId)).getInfo(RunningState.getContext(),"type.derived");
                    isItAStyleComponent = UtilHelper.isStyleComponent(tempId);

                    final String pathId = (String) tempMaterialMap.get("id[connection]");
                    final String nameMaterial = (String) tempMaterialMap.get(COMPONENT_ORIGINAL_TYPE);
                    // trims and fabrics which are not style components are kept as materials;
                    // products among the other components are searched recursively
                    if ((((new DomainObject(tempId)).isKindOf(RunningState.getContext(), TrimConstants.TYPE_TRIM)) || ((new DomainObject(tempId)).isKindOf(RunningState.getContext(), FabricConstants.TYPE_FABRIC)))
                    		&& !isItAStyleComponent) {
                        // Matched rows are changed in place: the component id is copied to mtrlId
                        // and both product ids are added, then the same map is added to the
                        // results.
                        tempMaterialMap.put("id[connection]", (String) tempMaterialMap.get("id[connection]"));
                        tempMaterialMap.put("id", tempId);
                        tempMaterialMap.put("mtrlId", tempId);
                        tempMaterialMap.put(PRODUCT_ID, productId);
                        tempMaterialMap.put(SUB_PRODUCT_ID, subProductId);
                        results.add(tempMaterialMap);
                    } else if ((new DomainObject(tempId)).getInfo(RunningState.getContext(), "type.kindof").equals(StyleConstants.TYPE_PRODUCTS)) {
                        // done.add returns false for an id already seen, which skips the duplicate
                        // product.
                        if (!done.add(tempId)) {
                            continue;
                        }
                        final List<Map> tempMaterials = new ProductMaterialComponentsRetriever(productId, tempId).execute();
                        if (tempMaterials == null || tempMaterials.size() <= 0) {
                            continue;
                        }
                        results.addAll(tempMaterials);
                    }
                } // end of for loop


            }
            // Sorting needs at least two rows; with zero or one, the unsorted list is returned at
            // the end.
            if (results.size() > 1) {
                // sort
                final TranslationFieldInfo translationFieldInfo = new TranslationFieldInfo();
                // Registers the sort order column as Double for the translated copy. Rows are then
                // sorted by derived material type and then by sort order, and converted back to
                // string maps.
                translationFieldInfo.addColumns(Double.class, new String[] { COMPONENT_SORT_ORDER });

                final List<Map> newList = com.calnera.apps.app.core.util.Collections.toTranslatedMapList(results, translationFieldInfo);
                com.calnera.apps.app.core.util.Collections.sort(newList, true, new String[] { SELECT_DERIVED_MATERIAL_TYPE, COMPONENT_SORT_ORDER });
                return com.calnera.apps.app.core.util.Collections.toStringMapList(newList);
            }
        } catch (FrameworkException fe) {
            // Framework exceptions are rethrown wrapped in the application's FrameworkException,
            // as are all other exceptions after their stack trace is printed, so failures in
            // recursive calls propagate up to the first caller.
            throw new com.calnera.apps.app.core.FrameworkException(fe);
        } catch (Exception e) {
            e.printStackTrace();
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }

        return results;
    }

	public void setVariantObjectId(String variantObjectId) {
		this.variantObjectId = variantObjectId;
	}

	public String getVariantObjectId() {
		return variantObjectId;
	}
}
