/*
 * Makes a TnA basic product detail report the TnA product detail type and the detail policy. It
 * wraps the inherited relationship helpers for refresh reference, TnA sub product and TnA
 * dependency material. Refresh reference is read as one object. TnA sub product is read as a list
 * in two ways: limited to the sub-product detail type, or any type filtered by a relationship
 * where expression. Refresh reference and sub product each have a connect method and three
 * disconnect forms that collect connection ids and then disconnect them; dependency material can
 * only be connected.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shares TnABasicProductDetail with AbstractTnASubProductDetail, which sits at the other end of
 * the TnA sub product relationship.
 */
public abstract class AbstractTnAProductDetail extends TnABasicProductDetail implements Serializable {


    private static final long serialVersionUID = 20090803;


    public AbstractTnAProductDetail() {
    }


    public AbstractTnAProductDetail(String objectId) {
        super(objectId);
    }


    /**
     * Only the object id is taken from the surrogate; a null argument throws NullPointerException.
     */
    public AbstractTnAProductDetail(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }


    @Override
    public String getSymbolicTypeName() {
        return "type_TnAProductDetail";
    }


    @Override
    public String getTypeName() {
        return TnAConsts.TYPE_TNA_PRODUCT_DETAIL;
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
     * Single refresh reference map read with the flag true, the same flag used when disconnecting
     * one refresh reference target.
     */
    public Map getRefreshReference(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObject(TnAConsts.REL_REFRESH_REFERENCE, true, objectSelects, relationshipSelects);
    }


    /**
     * Lists related objects of the TNA_SUB_PRODUCT_DETAIL type only, with the flags true and false
     * and no where strings; each map is keyed by the select strings.
     */
    public List<Map> getTnASubProduct(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObjects(
            TnAConsts.REL_TNA_SUB_PRODUCT, TnAConsts.TYPE_TNA_SUB_PRODUCT_DETAIL,
            true, false, 1, objectSelects,
            relationshipSelects, "", "", "", "", null
        );
    }


    /**
     * Unlike the two-argument form, the type pattern is "*" and the second flag is true, and only
     * links matching relationshipWhereExpressionString are returned.
     */
    public List<Map> getTnASubProduct(
        List<String> objectSelects,
        List<String> relationshipSelects,
        String relationshipWhereExpressionString
    ) {
        return getRelatedObjects(
            TnAConsts.REL_TNA_SUB_PRODUCT, "*",
            true, true, 1, objectSelects,
            relationshipSelects, relationshipWhereExpressionString, "", "", "", null
        );
    }


    public void connectRefreshReference(SurrogateObject targetObject) {
        connectTo(TnAConsts.REL_REFRESH_REFERENCE, targetObject);
    }


    public void connectTnASubProduct(SurrogateObject sourceObject) {
        // This product detail is the connectFrom end, while
        // AbstractTnASubProductDetail.connectTnASubProduct links the same relationship with
        // connectTo.
        connectFrom(TnAConsts.REL_TNA_SUB_PRODUCT, sourceObject);
    }


    /**
     * Removes every refresh reference link by collecting each result's id[connection] value into
     * an array sized to the result count and disconnecting them in one call.
     */
    public void disconnectRefreshReference() {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_REFRESH_REFERENCE, "*",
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
     * Same removal restricted to links matching the relationship where expression; two matches out
     * of five links give a two-element array.
     */
    public void disconnectRefreshReference(String relationshipWhereExpressionString) {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id[connection]");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_REFRESH_REFERENCE, "*",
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
     * Finds the single refresh reference link to targetObject with the flag true; no call is made
     * for a null or empty id.
     */
    public void disconnectRefreshReference(SurrogateObject targetObject) {

        String relationshipId = getRelationshipId(
            targetObject, TnAConsts.REL_REFRESH_REFERENCE, true
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }


    /**
     * Bulk removal of every sub product link, whatever the related object's type, since the
     * pattern is "*".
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
     * Filtered removal of sub product links through the relationship where expression.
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
     * Removes the single sub product link to sourceObject when getRelationshipId returns a
     * non-empty id.
     */
    public void disconnectTnASubProduct(SurrogateObject sourceObject) {

        String relationshipId = getRelationshipId(
            sourceObject, TnAConsts.REL_TNA_SUB_PRODUCT, true
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }

    
    /**
     * Links this detail to targetObject with connectTo; no getter or disconnect for this
     * relationship is defined in this class.
     */
    public void connectTnADependencyMaterial(SurrogateObject targetObject){
    	connectTo(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL,targetObject);
    }

}
