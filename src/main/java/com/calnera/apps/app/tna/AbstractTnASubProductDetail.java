/*
 * Makes a TnA basic product detail report the TnA sub-product detail type and the detail policy.
 * It wraps relationship helpers for TnA sub product and for the sub-product detail's assortment
 * sub product. Both relationships are read as a single object with the flag true and linked with
 * connectTo. That puts this object at the opposite end of TnA sub product from the product detail,
 * which uses connectFrom. Each relationship has three disconnect forms: all links, links matching
 * a relationship where expression, or the one link to a given object.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sibling of AbstractTnAProductDetail; both return the same detail policy names.
 */
public abstract class AbstractTnASubProductDetail extends TnABasicProductDetail implements Serializable {


    private static final long serialVersionUID = 20091109;


    public AbstractTnASubProductDetail() {
    }


    public AbstractTnASubProductDetail(String objectId) {
        super(objectId);
    }


    /**
     * Only the object id is kept from the surrogate.
     */
    public AbstractTnASubProductDetail(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }


    @Override
    public String getSymbolicTypeName() {
        return "type_TnASubProductDetail";
    }


    @Override
    public String getTypeName() {
        return TnAConsts.TYPE_TNA_SUB_PRODUCT_DETAIL;
    }


    @Override
    public String getSymbolicDefaultPolicyName() {
        return "policy_TnADetail";
    }


    @Override
    public String getDefaultPolicyName() {
        return TnAConsts.POLICY_TNA_DETAIL;
    }


    /**
     * Returns one map through getRelatedObject, whereas the product detail side reads this
     * relationship as a list.
     */
    public Map getTnASubProduct(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObject(TnAConsts.REL_TNA_SUB_PRODUCT, true, objectSelects, relationshipSelects);
    }


    /**
     * Single related assortment sub product, flag true, the same flag
     * disconnectTnASubProductDetailAssortmentSubProduct(SurrogateObject) passes.
     */
    public Map getTnASubProductDetailAssortmentSubProduct(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObject(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, true, objectSelects, relationshipSelects);
    }


    public void connectTnASubProduct(SurrogateObject targetObject) {
        // This object is the connectTo end of the sub product link.
        connectTo(TnAConsts.REL_TNA_SUB_PRODUCT, targetObject);
    }


    public void connectTnASubProductDetailAssortmentSubProduct(SurrogateObject targetObject) {
        connectTo(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, targetObject);
    }


    /**
     * Collects every sub product link into one array and removes them together; with no links the
     * array is empty and disconnect receives zero ids.
     */
    public void disconnectTnASubProduct() {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_SUB_PRODUCT, "*",
            true, true, 1, relationshipSelects,
            null, "", "", "", "", null
        );

        int counter = 0;
        String[] relationshipIds = new String[(null != relatedObjects ? relatedObjects.size() : 0)];
        for (Object relatedObject : relatedObjects) {
            String relationshipId = (String) ((Map) relatedObject).get("id[connection]");
            relationshipIds[counter++] = relationshipId;
        }

        SurrogateRelationship.disconnect(relationshipIds);
    }


    /**
     * Only sub product links passing the relationship where expression are collected and removed.
     */
    public void disconnectTnASubProduct(String relationshipWhereExpressionString) {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id[connection]");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_SUB_PRODUCT, "*",
            true, true, 1, relationshipSelects,
            null, relationshipWhereExpressionString, "", "", "", null
        );

        int counter = 0;
        String[] relationshipIds = new String[(null != relatedObjects ? relatedObjects.size() : 0)];
        for (Object relatedObject : relatedObjects) {
            String relationshipId = (String) ((Map) relatedObject).get("id[connection]");
            relationshipIds[counter++] = relationshipId;
        }

        SurrogateRelationship.disconnect(relationshipIds);
    }


    /**
     * Removes the one link to targetObject when getRelationshipId, called with true, returns a
     * non-empty id.
     */
    public void disconnectTnASubProduct(SurrogateObject targetObject) {

        String relationshipId = getRelationshipId(
            targetObject, TnAConsts.REL_TNA_SUB_PRODUCT, true
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }


    /**
     * Bulk removal of every assortment sub product link, following the same steps as
     * disconnectTnASubProduct().
     */
    public void disconnectTnASubProductDetailAssortmentSubProduct() {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, "*",
            true, true, 1, relationshipSelects,
            null, "", "", "", "", null
        );

        int counter = 0;
        String[] relationshipIds = new String[(null != relatedObjects ? relatedObjects.size() : 0)];
        for (Object relatedObject : relatedObjects) {
            String relationshipId = (String) ((Map) relatedObject).get("id[connection]");
            relationshipIds[counter++] = relationshipId;
        }

        SurrogateRelationship.disconnect(relationshipIds);
    }


    /**
     * Filtered form of the assortment sub product removal.
     */
    public void disconnectTnASubProductDetailAssortmentSubProduct(String relationshipWhereExpressionString) {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id[connection]");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, "*",
            true, true, 1, relationshipSelects,
            null, relationshipWhereExpressionString, "", "", "", null
        );

        int counter = 0;
        String[] relationshipIds = new String[(null != relatedObjects ? relatedObjects.size() : 0)];
        for (Object relatedObject : relatedObjects) {
            String relationshipId = (String) ((Map) relatedObject).get("id[connection]");
            relationshipIds[counter++] = relationshipId;
        }

        SurrogateRelationship.disconnect(relationshipIds);
    }


    /**
     * Removes the single assortment sub product link to targetObject, skipping the call when no id
     * is found.
     */
    public void disconnectTnASubProductDetailAssortmentSubProduct(SurrogateObject targetObject) {

        String relationshipId = getRelationshipId(
            targetObject, TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, true
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }

}
