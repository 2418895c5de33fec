/*
 * Produces cost net strings for each object in the program map's "objectList", and offers two
 * helpers that total and rewrite cost rows entered as percentages. executeTask first reads type
 * and cost net for all listed ids in one batch. Rows of the CMT, full package and sub product SUC
 * types instead get the rounded sum of cost net over objects one level away, found along
 * relationshipName and businessObjectType. costNetAttrName must be set before execute; the other
 * two setters are needed only when such aggregate rows appear. updateAllObjectCostNet calls
 * getsucRelatedCostForSuc twice to build the shipping/import plus miscellaneous base that it
 * applies each entered percentage to.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

/**
 * The <code>GetObjectCostNet</code> class contains programs to get the cost net.
 * 
 */
public class GetObjectCostNet implements Task<Vector<String>>
{
    /**
     * Attribute whose value is read as the cost net, both from the listed objects and from their
     * related objects. It must be set before execute, because its select expression is built on
     * every call.
     */
    private String              costNetAttrName;
    /**
     * Type passed to the related object query for CMT, full package and sub product rows; it is
     * read only on that path.
     */
    private String              businessObjectType;
    /**
     * Relationship followed from those aggregate rows to find the objects whose cost nets are
     * summed.
     */
    private String              relationshipName;

    /**
     * A percentage attribute equal to this marks a cost entered as a percentage. Such rows are
     * left out of the totals in getsucRelatedCostForSuc, and they are the rows rewritten by
     * updateAllObjectCostNet.
     */
    private static final String VALUE_PERCENTAGE_SIGN = "%";
    /**
     * Divisor that turns an entered percentage into a fraction of the base cost.
     */
    private static final int    ONEHUNDER             = 100;

    /** The 'program map'. */
    private ProgramMap programMap;

    //Constructor
    public GetObjectCostNet(ProgramMap _programMap)
    {
        programMap = _programMap;
    }

    /**
     * Retrieves the Attribute name for costNet.
     */
    public String getCostNetAttrName()
    {
        return costNetAttrName;
    }

    /**
     * Sets the Attribute name for costNet.
     */
    public void setCostNetAttrName(String costNetAttrName)
    {
        this.costNetAttrName = costNetAttrName;
    }

    /**
     * Retrieves the Type name.
     */
    public String getBusinessObjectType()
    {
        return businessObjectType;
    }

    /**
     * Sets the Type name.
     */
    public void setBusinessObjectType(String businessObjectType)
    {
        this.businessObjectType = businessObjectType;
    }

    /**
     * Retrieves the Relationship name.
     */
    public String getRelationshipName()
    {
        return relationshipName;
    }

    /**
     * Sets the Relationship name.
     */
    public void setRelationshipName(String relationshipName)
    {
        this.relationshipName = relationshipName;
    }

    /**
     * Retrieves the program map.
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * Sets the ProgramMap.
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Delegates to executeTask, so callers through the task interface and direct callers get the
     * same result.
     */
    @Override
    public Vector<String> execute()
    {
        return executeTask();
    }

    /**
     * Retrieves the cost net of each object in the object list.
     * 
     * @return the cost net values, in the order of the object list
     */
    public Vector<String> executeTask()
    {
        Vector<String> arr = new Vector<String>();
        // Each map in the list must carry an "id". Its toString value is used as the object id,
        // and a missing id fails with NullPointerException.
        MapList objectMapList = (MapList) programMap.get("objectList");
        String exResult = null;
        String type = null;
        Map objectMap = null;
        Map m = null;
        // Ids are kept in list order so the second loop can pair each fetched row with its id
        // through the running index.
        String[] objectIds = new String[objectMapList.size()];
        ExpressionBuilder builder = new ExpressionBuilder();
        // The same select expression names the attribute in the batch query and is also the key
        // its value is read back under.
        String netAttr = builder.attribute(getCostNetAttrName());

        for (int i = 0; i < objectMapList.size(); i++)
        {
            objectMap = (Map) objectMapList.get(i);
            objectIds[i] = objectMap.get("id").toString();
        }
        String[] strArrayAttrs = new String[] { "type", netAttr };
        // One batched read returns type and cost net for all ids, instead of opening each object.
        ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(objectIds);
        List<Map> dataList = (List<Map>) (List) infoRetriever.getData(strArrayAttrs);
        // Advances once per returned row, so the result relies on rows coming back in the order of
        // objectIds.
        int index = 0;

        for (Map m1 : dataList)
        {
            m = m1;
            type = (String) m.get("type");
            // For these aggregate types the stored attribute is ignored and the value is summed
            // from related objects, which needs relationshipName and businessObjectType to be set.
            if (SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type) || SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type))
            {
                String result = getCostForCMTSUC(objectIds[index]);
                arr.add(result);
            }
            else
            {
                exResult = (String) m.get(netAttr);
                // A missing or empty value yields "0.0", which keeps exactly one output entry per
                // returned row.
                if (exResult == null || exResult.length() == 0)
                {
                    arr.add("0.0");
                }
                else
                {
                    arr.add(exResult);
                }
            }
            index++;
        }

        return arr;
    }

    /**
     * This method use to get the Total Cost for CMT level SUC.
     * 
     * @param objectid
     * @returns String
     */

    private String getCostForCMTSUC(String objectid)
    {
        List relatedBO = null;
        String exResult = null;
        BigDecimal total = new BigDecimal("0");
        Map relatedObjectsMap = null;
        // Starts from the aggregate SUC object and totals the cost net of every object of
        // businessObjectType one level away along relationshipName.
        SurrogateObject sObject = new SurrogateObject(objectid);
        ArrayList objSelects = new ArrayList();
        ArrayList relSelects = new ArrayList();
        objSelects.add("id");
        objSelects.add(new ExpressionBuilder().attribute(getCostNetAttrName()));

        // Expansion depth is 1, so only directly connected objects are counted.
        relatedBO = sObject.getRelatedObjects(getRelationshipName(), getBusinessObjectType(), false, true, 1, objSelects, relSelects, "", "", "", "", null);
        for (Object aRelatedBO : relatedBO)
        {
            relatedObjectsMap = (Map) aRelatedBO;
            exResult = (String) relatedObjectsMap.get(new ExpressionBuilder().attribute(getCostNetAttrName()));
            // Missing or empty values are skipped, which adds the same as zero. A non-numeric
            // value makes new BigDecimal throw NumberFormatException.
            if ((exResult != null) && (exResult.length() != 0))
            {
                total = total.add(new BigDecimal(exResult));
            }
        }
        // The total is rounded by MathHelper with the Net cost property key, then returned as a
        // double string. With no related values the total stays zero and the result is "0.0".
        return String.valueOf(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Net", total).doubleValue());
    }

    /**
     * Calculates the total of the given cost attribute over the related objects of the second type whose cost is not
     * entered as a percentage, skipping the excluded object if one is given.
     * 
     * @param objectId
     * @param excludeId
     * @param relationshipPattern1
     * @param relationshipPattern2
     * @param typePattern1
     * @param typePattern2
     * @param attrName
     * @param percentageName
     * @return the total cost
     */
    public BigDecimal getsucRelatedCostForSuc(String objectId, String excludeId, String relationshipPattern1, String relationshipPattern2, String typePattern1, String typePattern2, String attrName, String percentageName)
    {
        SurrogateObject sObject = new SurrogateObject(objectId);

        String attrSelect = new ExpressionBuilder().attribute(attrName);
        String percentageSelect = new ExpressionBuilder().attribute(percentageName);

        StringList objSelects = new StringList();
        StringList relSelects = new StringList();
        objSelects.add("id");
        objSelects.add("type");
        objSelects.add(attrSelect);
        objSelects.add(percentageSelect);
        // Expands up to two levels over both relationships and both types at once, with the
        // patterns comma-joined into one query, so second-type objects reached through a
        // first-type object are included.
        List relatedBO =
                sObject.getRelatedObjects(relationshipPattern1 + "," + relationshipPattern2, typePattern1 + "," + typePattern2, false, true, 2, objSelects, relSelects, "", "", "", "", null);

        String type = null;
        String exResult = null;
        String strPercentageID = null;
        Map relatedObjectsMap = null;
        BigDecimal total = new BigDecimal("0");

        for (Object aRelatedBO : relatedBO)
        {
            relatedObjectsMap = (Map) aRelatedBO;

            type = (String) relatedObjectsMap.get("type");
            // Only rows whose type equals typePattern2 exactly are totalled; first-type rows are
            // just the path to them, so typePattern2 must be a single type name.
            if (typePattern2.equals(type))
            {
                strPercentageID = (String) relatedObjectsMap.get(percentageSelect);
                exResult = (String) relatedObjectsMap.get("id");

                // When excludeId is given, the object with that id is skipped as well as
                // percentage rows; when it is null, only percentage rows are skipped.
                if (excludeId != null)
                {
                    if (!VALUE_PERCENTAGE_SIGN.equals(strPercentageID) && !excludeId.equals(exResult))
                    {
                        exResult = (String) relatedObjectsMap.get(attrSelect);
                        if ((exResult != null) && (exResult.length() != 0))
                        {
                            // For example, rows of 10 and 5 plus a row marked % give 15; if
                            // excludeId names the 5 row, the total is 10.
                            total = total.add(new BigDecimal(exResult));
                        }
                    }
                }
                else
                {
                    if (!VALUE_PERCENTAGE_SIGN.equals(strPercentageID))
                    {
                        exResult = (String) relatedObjectsMap.get(attrSelect);

                        if ((exResult != null) && (exResult.length() != 0))
                        {
                            total = total.add(new BigDecimal(exResult));
                        }
                    }

                }
            }
        }
        // Returned unrounded; updateAllObjectCostNet rounds only after combining two totals.
        return total;
    }

    /**
     * updateAllObjectCostNet. Finds the related objects whose percentage is % and sets their cost net to the entered
     * percentage of the shipping/import and miscellaneous costs.
     * 
     * @param objectId
     * @param typePattern1
     * @param typePattern2
     * @param relationshipPattern1
     * @param relationshipPattern2
     * @param percentageName
     * @param attrName
     * @param sourceName
     */
    public void updateAllObjectCostNet(String objectId, String typePattern1, String typePattern2, String relationshipPattern1, String relationshipPattern2, String percentageName, String attrName, String sourceName)
    {
        SurrogateObject sObject = new SurrogateObject(objectId);
        String percentageSelect = new ExpressionBuilder().attribute(percentageName);
        String attrSelect = new ExpressionBuilder().attribute(attrName);
        String sourceSelect = new ExpressionBuilder().attribute(sourceName);
        List<Map> relatedBO = null;
        Map relatedObjectsMap = null;
        String exResult = null;
        String strPercentageID = null;
        String id = null;
        BigDecimal miscCost = null;
        BigDecimal newCostNet = null;
        SurrogateObject oboject = null;
        BigDecimal miscCPU;
        StringList objSelects = new StringList();
        StringList relSelects = new StringList();
        objSelects.add("id");
        objSelects.add("type");
        objSelects.add(sourceSelect);
        objSelects.add(percentageSelect);
        objSelects.add(attrSelect);
        // Uses the same two-level expansion as getsucRelatedCostForSuc, and also selects the
        // source attribute that holds the entered percentage.
        relatedBO =
               (List<Map>) sObject.getRelatedObjects(relationshipPattern1 + "," + relationshipPattern2, typePattern1 + "," + typePattern2, false, true, 2, objSelects, relSelects, "", "", "", "",null);
        for (Map aRelatedBO : relatedBO)
        {
            relatedObjectsMap = aRelatedBO;

            String type = (String) relatedObjectsMap.get("type");
            if (typePattern2.equals(type))
            {
                strPercentageID = (String) relatedObjectsMap.get(percentageSelect);
                // Every row of the second type must carry a percentage value, since equals is
                // called on it directly.
                if (strPercentageID.equals(VALUE_PERCENTAGE_SIGN))
                {
                    exResult = (String) relatedObjectsMap.get(sourceSelect);
                    // Rows marked % that have no entered source value are left unchanged.
                    if (exResult != null && exResult.length() != 0)
                    {
                        id = (String) relatedObjectsMap.get("id");

                        // Both totals are taken over the whole objectId structure with fixed
                        // shipping/import and miscellaneous types, skipping % rows, so they do not
                        // depend on the current row.
                        miscCost =
                                getsucRelatedCostForSuc(objectId, null, SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.REL_SUC_SHIP_IMPORT_COST, SUCConstants.TYPE_SUC_SUB_PRODUCT,
                                        SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET, SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);

                        miscCPU =
                                getsucRelatedCostForSuc(objectId, null, SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.REL_SUC_MISC_COST, SUCConstants.TYPE_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP,
                                        SUCConstants.ATTR_MISC_COST_NET, SUCConstants.ATTR_MISC_COST_BY);
                        miscCPU = miscCPU.add(miscCost);
                        // Example: a source of 10 with shipping/import 200 and miscellaneous 50
                        // gives 10 × 250 / 100 = 25. Dividing by 100 always terminates, so divide
                        // without a MathContext cannot throw here.
                        newCostNet = ((new BigDecimal(exResult)).multiply(miscCPU)).divide(new BigDecimal(ONEHUNDER));
                        // Rounded with the same cost net property key used for the CMT totals.
                        newCostNet = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Net", newCostNet);
                        oboject = new SurrogateObject(id);
                        if (oboject != null)
                        {
                            // toPlainString keeps the stored value free of exponent notation.
                            oboject.setAttributeValue(attrName, newCostNet.toPlainString());
                        }
                    }
                }
            }
        }

    }
}
