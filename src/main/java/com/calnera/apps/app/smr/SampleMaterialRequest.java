package com.calnera.apps.app.smr;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.smo.MaterialPurchaseOrder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Business Object Wrapper for Sample Material Request object.
 * 
 * 
 */
public class SampleMaterialRequest extends AbstractWrapperObject {
    /**
     * Initial capacity for the two-entry select lists in getColorAndSizeSet. The lists still grow
     * if more entries are added.
     */
    public static final int NUMBER_TWO = 2;

    /**
     * Constructor.
     * 
     * @param context
     *            The ematrix Context object.
     * @throws FrameworkException
     *             Exception
     */
    public SampleMaterialRequest(Context context) throws FrameworkException {
        super(context);
    }

    /**
     * Constructor.
     * 
     * @param context
     *            The ematrix Context object.
     * @param objId
     *            object id.
     * @throws FrameworkException
     *             Exception
     */
    public SampleMaterialRequest(Context context, String objId) throws FrameworkException {
        super(context, objId);
    }

    /**
     * Constructor.
     * 
     * @param context
     *            The ematrix Context object.
     * @param object
     *            business object that wrapped by the class.
     * @throws FrameworkException
     *             Exception
     */
    public SampleMaterialRequest(Context context, BusinessObject object) throws FrameworkException {
        super(context, object);
    }

    /**
     * Get Type Name.
     * @return String
     */
    public String getTypeName() {
        // This is the symbolic key, not the resolved schema type name. YardageRequestConstants
        // resolves the same key as TYPE_SAMPLE_YARDAGE_REQUEST.
        return "type_SampleYardageRequest";
    }

    /**
     * Get default policy name.
     * @return String
     */
    public String getDefaultPolicyName() {
        return "policy_SampleYardageRequest";
    }

    /**
     * Get the related Fabric/Trim object.
     * 
     * @param context
     *            The ematrix Context object.
     * @param objectSelects
     *            object Selects.
     * @param relationshipSelects
     *            relationship Selects.
     * @return      relationship selects result   
     * @throws Exception
     *             Exception
     */
    public Map getRelatedMaterial(Context context, StringList objectSelects, StringList relationshipSelects) throws Exception {
        // The material sits at the from end of this relationship, the same end that
        // getMaterialFromSMR reads. getRelatedMaterialSupplier treats a null result as no
        // material.
        return this.getRelatedObject(context, SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED, false, objectSelects, relationshipSelects);
    }

    /**
     * Get the related material agent info.
     * 
     * @param context
     *            The ematrix Context object.
     * @param objectSelects
     *            object Selects.
     * @param relationshipSelects
     *            relationship Selects.
     * @return      Map
     * @throws Exception
     *             Exception
     */
    public Map getRelatedMaterialAgent(Context context, StringList objectSelects, StringList relationshipSelects) throws Exception {
        return this.getRelatedObject(context, SMRConstants.REL_MATERIAL_PRODUCTION_OFFICE, true, objectSelects, relationshipSelects);
    }

    /**
     * Get Manufacturer info.
     * 
     * @param context
     *            The ematrix Context object.
     * @param objectSelects
     *            object Selects.
     * @param relationshipSelects
     *            relationship Selects.
     * @return      Map
     * @throws Exception
     *             Exception
     */
    public Map getRelatedMaterialSupplier(Context context, StringList objectSelects, StringList relationshipSelects) throws Exception {
        // Only the material id is needed to reach the supplier. The caller's selects are applied
        // to the supplier instead.
        Map material = this.getRelatedMaterial(context, new StringList(SELECT_ID), new StringList());

        // A request with no material has no supplier, so the caller gets null.
        if (material == null) {
            return null;
        }

        // This takes a second hop, from the material to its manufacturer.
        return DomainObject.newInstance(context, (String) material.get(SELECT_ID)).getRelatedObject(context, SMRConstants.REL_MANUFACTURING_RESPONSIBILITY, false,
                objectSelects, relationshipSelects);
    }

    /**
     * Get related Colors Info.
     * 
     * @param context
     *            The ematrix Context object.
     * @param objectSelects
     *            object Selects.
     * @param relationshipSelects
     *            relationship Selects.
     * @return      MapList     
     * @throws Exception
     *             Exception
     */
    public MapList getApprovedColors(Context context, StringList objectSelects, StringList relationshipSelects) throws Exception {
        // Expands one level from this request and keeps only Color objects, with no where clauses.
        return this.getRelatedObjects(context, SMRConstants.REL_COLOR_YARDAGE_REQUESTED, SMRConstants.TYPE_COLOR, objectSelects, relationshipSelects, false, true, (short) 1, "", "");
    }

    /**
     * Get related Trim Size Info.
     * 
     * @param context
     *            The ematrix Context object.
     * @param objectSelects
     *            object Selects.
     * @param relationshipSelects
     *            relationship Selects.
     * @return      MapList
     * @throws Exception
     *             Exception
     */
    public MapList getApprovedTrimSizes(Context context, StringList objectSelects, StringList relationshipSelects) throws Exception {
        // Same expansion as getApprovedColors, but over the size relationship and keeping only
        // Trim Size objects.
        return this.getRelatedObjects(context, SMRConstants.REL_SIZE_YARDAGE_REQUESTED, SMRConstants.TYPE_TRIM_SIZE, objectSelects, relationshipSelects, false, true, (short) 1, "", "");
    }

    /**
     * Based on Color/Size to grouping Sample Material Request relationships for SMO.
     * 
     * @param context
     *            The ematrix Context object.
     * @param colorSizeMap
     *            target object to fill.
     * @throws Exception
     *             Exception
     */
    public void getColorAndSizeSet(Context context, Map<String, Map> colorSizeMap) throws Exception {
        // Fills the caller's map in place. Keys are "colorId,trimSizeId" for trims and "colorId,"
        // for other materials. Each value holds Quantity, Material Qty UOM, Material Testing
        // Required, Original Testing Required, Due To Requester and Reason For Material Purchase
        // Order. Entries already in the map are added to, so calling this for several requests
        // merges their quantities by key.
        StringList busSelects = new StringList(NUMBER_TWO);
        busSelects.add(SELECT_ID);
        busSelects.add("type.derived");

        StringList relSelects = new StringList();
        // The request is expected to have a material connected, because materialInfo is
        // dereferenced directly. Its type.derived decides which grouping is used.
        Map materialInfo = this.getRelatedMaterial(context, busSelects, relSelects);

        // If the material is a Trim object, group all the requests by color and 'Trim Size'
        String materialType = (String) materialInfo.get("type.derived");

        // The comparison ignores case. Every type other than Trim, Fabric included, goes to the
        // color-only branch.
        if (ApparelSourcingDomainConstants.TYPE_TRIM.equalsIgnoreCase(materialType)) {
            busSelects = new StringList(NUMBER_TWO);
            busSelects.add(SELECT_ID);
            busSelects.add("attribute[" + SMRConstants.ATTR_TRIM_SIZE + "]");

            // relSelects is still the empty list given to getRelatedMaterial, so these are its
            // first entries. On a trim line the color is a name stored in a relationship
            // attribute, not a connected object.
            relSelects.add("attribute[" + SMRConstants.ATTR_COLOR + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_QTY + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_MATERIAL_QTY_UOM + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_REASON + "]");

            MapList relatedObjects = this.getApprovedTrimSizes(context, busSelects, relSelects);

            int listSize = relatedObjects.size();

            for (int i = 0; i < listSize; i++) {
                Map relatedObject = (Map) relatedObjects.get(i);

                String color = (String) relatedObject.get("attribute[" + SMRConstants.ATTR_COLOR + "]");
                // An empty color skips the lookup, so the key begins with a comma, as in
                // ",sizeId".
                if (color.length() > 0) {
                    StringList colorSelects = new StringList(NUMBER_TWO);
                    colorSelects.add(SELECT_ID);
                    colorSelects.add(DomainObject.SELECT_NAME);
                    // A comma in the name pattern would split it into several patterns. Each comma
                    // therefore becomes the single-character wildcard, and the exact name
                    // comparison below discards any other match. Only the last revision of each
                    // color is considered.
                    MapList relatedColorObjects = DomainObject.findObjects(context, PropertyUtil.getSchemaProperty(context, "type_Color"),
                            color.replace(',', '?'), "*", "*", "*", "revision == last", true, colorSelects);
                    // The first exact name match replaces the name with the color's id. With no
                    // match, color keeps the name, so that key holds a name rather than an id.
                    if (relatedColorObjects != null) {
                        int colorCount = relatedColorObjects.size();
                        for (int j = 0; j < colorCount; j++) {
                            Map colorObject = (Map) relatedColorObjects.get(j);
                            if (color.equals(colorObject.get(DomainObject.SELECT_NAME))) {
                                color = (String) colorObject.get(SELECT_ID);
                                break;
                            }
                        }
                    }

                }

                // For example, color id "A" and trim size id "B" give key "A,B". Two lines with
                // the same color and size share one entry.
                String key = color + "," + (String) relatedObject.get(SELECT_ID);
                if (colorSizeMap.containsKey(key)) {
                    Map oldRelationship = colorSizeMap.get(key);
                    // Both values must be numeric strings, because an empty value makes new
                    // BigDecimal throw NumberFormatException. For example, "1.5" plus "2" stores
                    // "3.5". toPlainString keeps the result free of exponent notation.
                    oldRelationship.put("Quantity", ((new BigDecimal((String) oldRelationship.get("Quantity")))
                            .add(new BigDecimal((String) relatedObject.get("attribute[" + SMRConstants.ATTR_QTY + "]"))))
                            .toPlainString());
                    // Unlike Quantity, the remaining fields are overwritten, so the last line read
                    // for a key wins.
                    oldRelationship.put("Material Qty UOM", relatedObject.get("attribute["
                            + SMRConstants.ATTR_MATERIAL_QTY_UOM + "]"));
                    oldRelationship
                            .put("Material Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    // Original Testing Required is always set to the same value as Material
                    // Testing Required here.
                    oldRelationship
                            .put("Original Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    oldRelationship.put("Due To Requester", relatedObject.get("attribute["
                            + SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]"));
                    oldRelationship.put("Reason For Material Purchase Order", relatedObject.get("attribute["
                            + SMRConstants.ATTR_REASON + "]"));
                } else {
                    // The quantity is stored as the raw attribute string. A later line with the
                    // same key parses it back for the sum.
                    Map newRelationship = new HashMap(1);
                    newRelationship.put("Quantity", relatedObject.get("attribute["
                            + SMRConstants.ATTR_QTY + "]"));
                    newRelationship.put("Material Qty UOM", relatedObject.get("attribute["
                            + SMRConstants.ATTR_MATERIAL_QTY_UOM + "]"));
                    newRelationship
                            .put("Material Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    newRelationship
                            .put("Original Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    newRelationship.put("Due To Requester", relatedObject.get("attribute["
                            + SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]"));
                    newRelationship.put("Reason For Material Purchase Order", relatedObject.get("attribute["
                            + SMRConstants.ATTR_REASON + "]"));
                    colorSizeMap.put(key, newRelationship);
                }

            }
        } else {
            // If the material is a Fabric object, group all the requests by
            // 'Color'
            busSelects = new StringList(1);
            // On this branch the colors are connected directly, so only their id is needed for the
            // key.
            busSelects.add(SELECT_ID);
            relSelects.add("attribute[" + SMRConstants.ATTR_YARDS_PER_COLOR + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_MATERIAL_QTY_UOM + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]");
            relSelects.add("attribute[" + SMRConstants.ATTR_REASON + "]");

            MapList relatedObjects = this.getApprovedColors(context, busSelects, relSelects);
            int listSize = relatedObjects.size();
            for (int i = 0; i < listSize; i++) {
                Map relatedObject = (Map) relatedObjects.get(i);
                // The trailing comma gives the same "color,size" shape with an empty size. For
                // example, id "A" becomes key "A,".
                String key = (String) relatedObject.get(SELECT_ID) + ",";
                if (colorSizeMap.containsKey(key)) {
                    Map oldRelationship = colorSizeMap.get(key);
                    // Yards Per Color is the quantity here. For example, "10" and "2.25" sum to
                    // "12.25".
                    oldRelationship.put("Quantity", ((new BigDecimal((String) oldRelationship.get("Quantity")))
                            .add(new BigDecimal((String) relatedObject.get("attribute[" + SMRConstants.ATTR_YARDS_PER_COLOR + "]"))))
                            .toPlainString());
                    oldRelationship.put("Material Qty UOM", relatedObject.get("attribute["
                            + SMRConstants.ATTR_MATERIAL_QTY_UOM + "]"));
                    oldRelationship
                            .put("Material Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    oldRelationship
                            .put("Original Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    oldRelationship.put("Due To Requester", relatedObject.get("attribute["
                            + SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]"));
                    oldRelationship.put("Reason For Material Purchase Order", relatedObject.get("attribute["
                            + SMRConstants.ATTR_REASON + "]"));
                } else {
                    Map newRelationship = new HashMap(1);
                    newRelationship.put("Quantity", relatedObject.get("attribute["
                            + SMRConstants.ATTR_YARDS_PER_COLOR + "]"));
                    newRelationship.put("Material Qty UOM", relatedObject.get("attribute["
                            + SMRConstants.ATTR_MATERIAL_QTY_UOM + "]"));
                    newRelationship
                            .put("Material Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    newRelationship
                            .put("Original Testing Required", relatedObject.get("attribute"
                                    + "[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]"));
                    newRelationship.put("Due To Requester", relatedObject.get("attribute["
                            + SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]"));
                    newRelationship.put("Reason For Material Purchase Order", relatedObject.get("attribute["
                            + SMRConstants.ATTR_REASON + "]"));
                    colorSizeMap.put(key, newRelationship);
                }
            }
        }
    }

    /**
     * Find the Material this request is connected to.
     * 
     * @param context
     *            The ematrix Context object.
     * @return  DomainObject, or null if no Material is connected
     * @throws Exception
     *             Exception
     */
    public DomainObject getMaterialFromSMR(Context context) throws Exception {
        String materialId = this.getInfo(context, "to[" + SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED + "].from.id");
        // A null or empty id means no material is connected, and the method returns null.
        return (materialId != null) && (materialId.length() > 0) ? DomainObject.newInstance(context, materialId) : null;
    }

    /**
     * @param context
     *            The ematrix Context object.
     * @return  MapList
     * @throws Exception
     *             Exception
     */
    public MapList getRequestLinesID(Context context) throws Exception {
        // This Generic method returns MapList of Request Lines related to
        // this SMR.
        // This Map contains ConnectionID of SMR to the corresponding lines.

        // Line Objects Selectables.
        StringList objectSelects = new StringList();
        objectSelects.add(DomainObject.SELECT_ID);

        // RelationShip Selectables.
        StringList relationshipSelects = new StringList();
        // Each line also carries its connection id, so callers can act on the relationship itself.
        relationshipSelects.add("id[connection]");
        
        
        
        // This is null when no material is connected, as in getRequestLines.
        return this.getRequestLines(context, objectSelects, relationshipSelects);
    }

    /**
     * @param context
     *            The ematrix Context object.
     * @param objectSelects
     *            object Selects.
     * @param relationshipSelects
     *            relationship Selects.
     * @return  MapList
     * @throws Exception
     *             Exception
     */
    public MapList getRequestLines(Context context, StringList objectSelects, StringList relationshipSelects) throws Exception {
        DomainObject dMaterial = this.getMaterialFromSMR(context);
        // Without a material the type stays null and the method returns null.
        String materialType = (dMaterial != null) ? dMaterial.getInfo(context, "type.derived") : null;

        if (materialType != null) {
            // Fabric lines are read over the color relationship with any object type ("*"). The
            // match ignores case.
            if (materialType.equalsIgnoreCase(SMRConstants.TYPE_FABRIC)) {
                return this.getRelatedObjects(context, SMRConstants.REL_COLOR_YARDAGE_REQUESTED, "*", objectSelects, relationshipSelects, false, true, (short) 1, "", "");
            } else {
                // Any type other than Fabric, Trim included, reads its lines over the trim yardage
                // request relationship.
                return this.getRelatedObjects(context, YardageRequestConstants.REL_TRIM_YARDAGE_REQUEST, SMRConstants.TYPE_TRIM_YARDAGE_REQUESTED, objectSelects, relationshipSelects, false,
                        true, (short) 1, "", "");
            }
        } else
        {
            return null;
        }
    }

    /**
     * Get the Sample Material Order in which this SMR is ordered.
     * 
     * @param context
     *            The ematrix Context object.
     * @return MaterialPurchaseOrder
     * @throws Exception
     *             on error
     */
    public MaterialPurchaseOrder getSMOHeader(Context context) throws Exception {
        // A null or empty id means the request is not on any order, and the method returns null.
        String smoId = this.getInfo(context, "to[" + SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST + "].from.id");

        return (smoId != null) && (smoId.length() > 0) ? new MaterialPurchaseOrder(context, smoId) : null;
    }

}
