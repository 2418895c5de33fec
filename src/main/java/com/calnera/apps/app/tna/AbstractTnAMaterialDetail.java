/*
 * Makes a TnA detail object that reports the TnA material detail type and the TnA detail policy.
 * It wraps the inherited relationship helpers for three relationships: TnA material, TnA product
 * material and assortment TnA material detail. Each relationship has a single-object getter, a
 * connect method and three disconnect forms. Those forms remove every link, only the links
 * matching a relationship where expression, or the one link to a given object. The bulk forms
 * query related objects one level deep, copy the connection id out of each returned map into an
 * array, and pass the whole array to SurrogateRelationship.disconnect in one call.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so subclasses supply the concrete object; they inherit the four name getters below and
 * are created and queried under the material detail type and detail policy unless they override
 * them.
 */
public abstract class AbstractTnAMaterialDetail extends TnADetail implements Serializable {


    private static final long serialVersionUID = 20090904;


    public AbstractTnAMaterialDetail() {
    }


    public AbstractTnAMaterialDetail(String objectId) {
        super(objectId);
    }


    /**
     * Only the object id is taken from the surrogate, so a null argument throws
     * NullPointerException before the superclass constructor runs.
     */
    public AbstractTnAMaterialDetail(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }


    /**
     * Returned as a literal symbolic key, while getTypeName returns the TnAConsts constant;
     * nothing here ties the two together, so a rename has to touch both.
     */
    @Override
    public String getSymbolicTypeName() {
        return "type_TnAMaterialDetail";
    }


    @Override
    public String getTypeName() {
        return TnAConsts.TYPE_TNA_MATERIAL_DETAIL;
    }


    /**
     * The product and sub-product detail classes return this same pair of policy names.
     */
    @Override
    public String getSymbolicDefaultPolicyName() {
        return "policy_TnADetail";
    }


    @Override
    public String getDefaultPolicyName() {
        return TnAConsts.POLICY_TNA_DETAIL;
    }


    /**
     * Returns one map keyed by the given object and relationship select strings, passing true as
     * the flag, the same flag disconnectTnAMaterial(SurrogateObject) uses for this relationship.
     */
    public Map getTnAMaterial(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObject(TnAConsts.REL_TNA_MATERIAL, true, objectSelects, relationshipSelects);
    }


    /**
     * Same single-object lookup for product material, with the flag false, matching the
     * connectFrom used to link it.
     */
    public Map getTnAProductMaterial(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObject(TnAConsts.REL_TNA_PRODUCT_MATERIAL, false, objectSelects, relationshipSelects);
    }


    public void connectTnAMaterial(SurrogateObject targetObject) {
        // This object is the connectTo end of the material link to targetObject.
        connectTo(TnAConsts.REL_TNA_MATERIAL, targetObject);
    }


    public void connectTnAProductMaterial(SurrogateObject targetObject) {
        connectFrom(TnAConsts.REL_TNA_PRODUCT_MATERIAL, targetObject);
    }


    /**
     * Removes every material link: "*" as the type pattern, depth 1 and empty where strings leave
     * no link filtered out.
     */
    public void disconnectTnAMaterial() {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_MATERIAL, "*",
            true, true, 1, relationshipSelects,
            null, "", "", "", "", null
        );

        int counter = 0;
        // Sized to the result count and filled in query order through counter; three links give an
        // array of length three.
        String[] relationshipIds = new String[(null != relatedObjects ? relatedObjects.size() : 0)];
        for (Object relatedObject : relatedObjects) {
            // Reads the link's connection id from each result map.
            String relationshipId = (String) ((Map) relatedObject).get("id[connection]");
            relationshipIds[counter++] = relationshipId;
        }

        // All collected ids are removed in one call rather than one call per link.
        SurrogateRelationship.disconnect(relationshipIds);
    }


    /**
     * Removes only material links whose relationship matches the given expression, which goes into
     * the relationship-where slot; with three links of which two match, a two-element array is
     * disconnected.
     */
    public void disconnectTnAMaterial(String relationshipWhereExpressionString) {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id[connection]");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_MATERIAL, "*",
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
     * Finds the single link to targetObject with the flag true; a null or empty id means there is
     * no link, and then disconnect is not called.
     */
    public void disconnectTnAMaterial(SurrogateObject targetObject) {

        String relationshipId = getRelationshipId(
            targetObject, TnAConsts.REL_TNA_MATERIAL, true
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }


    /**
     * Same collect-then-disconnect steps as disconnectTnAMaterial(), aimed at the product material
     * relationship.
     */
    public void disconnectTnAProductMaterial() {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_PRODUCT_MATERIAL, "*",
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
     * Only product material links that pass relationshipWhereExpressionString are collected and
     * removed together.
     */
    public void disconnectTnAProductMaterial(String relationshipWhereExpressionString) {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id[connection]");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_TNA_PRODUCT_MATERIAL, "*",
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
     * Uses false as the flag, matching getTnAProductMaterial; nothing happens when no link id is
     * found.
     */
    public void disconnectTnAProductMaterial(SurrogateObject targetObject) {

        String relationshipId = getRelationshipId(
            targetObject, TnAConsts.REL_TNA_PRODUCT_MATERIAL, false
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }


    /**
     * Single assortment TnA material detail read with the flag false, the side that
     * connectAssortmentTnAMaterialDetail links through connectFrom.
     */
    public Map getAssortmentTnAMaterialDetail(
        List<String> objectSelects,
        List<String> relationshipSelects
    ) {
        return getRelatedObject(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, false, objectSelects, relationshipSelects);
    }


    public void connectAssortmentTnAMaterialDetail(SurrogateObject sourceObject) {
        connectFrom(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, sourceObject);
    }


    /**
     * Bulk removal of every assortment TnA material detail link, following the same steps as
     * disconnectTnAMaterial().
     */
    public void disconnectAssortmentTnAMaterialDetail() {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, "*",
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
     * Filtered form: only links passing the relationship where expression are disconnected.
     */
    public void disconnectAssortmentTnAMaterialDetail(String relationshipWhereExpressionString) {

        List<String> relationshipSelects = new ArrayList<String>();
        relationshipSelects.add("id[connection]");

        List relatedObjects = getRelatedObjects(
            TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, "*",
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
     * Removes the one link to sourceObject when getRelationshipId, called with false, returns a
     * non-empty id.
     */
    public void disconnectAssortmentTnAMaterialDetail(SurrogateObject sourceObject) {

        String relationshipId = getRelationshipId(
            sourceObject, TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, false
        );
        if (null != relationshipId && relationshipId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relationshipId });
        }
    }

}
