package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds one summary row per distinct cost-type value, adding up the total cost attribute of every
 * related cost object in that group. Subclasses supply both attribute names.
 */
public abstract class AbstractGetQuotationCostByTypeSummary implements Task<MapList> {
    /**
     * Map contains program eMatrix generic program data
     */
    protected ProgramMap programMap = null;

    /**
     * Name of relationship to traverse
     */
    protected String relationshipName = null;

    /**
     * Name of type to traverse to
     */
    protected String typeName = null;

    /**
     * List column name for displaying Cost By Type.
     */
    public static final String COST_BY_TYPE_COLUMN = "costByTypeColumn";

    /**
     * List column name for displaying the Total.
     */
    public static final String TOTAL_COLUMN = "totalColumn";

    /**
     * Constructor
     * @param programMap
     *   Map containing program-specific data.
     * @param relationshipName
     *   Name of relationship to traverse
     * @param typeName
     *   Name of type to traverse to
     */
    public AbstractGetQuotationCostByTypeSummary(ProgramMap programMap, String relationshipName, String typeName) {
        this.programMap = programMap;
        this.relationshipName = relationshipName;
        this.typeName = typeName;
    }

    /**
     * Obtain attribute name of the field used to perform Cost By Type group.
     * @return attribute name
     */
    protected abstract String getCostByGroupAttributeName();

    /**
     * Obtain attribute name of the field representing the total cost.
     * @return attribute name
     */
    protected abstract String getTotalCostAttributeName();

    /**
     * Perform Cost By Type Summary task.  Expects the rel id of the
     * relationship that connects the Line Item to the collection of
     * related cost objects.
     * @return MapList containing Cost By Type summary
     */
    public MapList execute() {
        // Get the object ID and the relationship ID
        String lineItemId = programMap.getObjectId();
        // The traversal starts from the "relId" relationship id, not from the line item object id.
        // The line item id is only copied into each output row.
        String relId = (String) programMap.get("relId");

        // Traverse to fetch related objects
        SurrogateRelationship relationship = new SurrogateRelationship(relId);
        List<Map<String, String>> costs = relationship.getRelatedObjects(this.relationshipName, this.typeName, true);

        // Extract the id's of the related objects
        String[] costIds = new String[costs.size()];

        // Extract the id of each related object
        int i = 0;
        for (Map<String, String> cost : costs) {
            // The ids keep the order in which the traversal returned the related objects.
            costIds[i++] = cost.get("id");
        }

        // Fetch the data to be grouped.
        String costByTypeAttributeName = getCostByGroupAttributeName();
        String totalCostAttributeName = getTotalCostAttributeName();
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(costIds);
        // Both attributes are read for all related objects in one request.
        List<Map<String, String>> quotationCostObjects = retriever.getData(new String[] {costByTypeAttributeName, totalCostAttributeName});

        // Construct the Cost By Type Summary
        Map<String, BigDecimal> costByTypeSummary = new HashMap<String, BigDecimal>();

        for (Map<String, String> quotationCostObject : quotationCostObjects) {
            // Grouping uses the converted display text, so raw values that convert to the same
            // text merge into one row. With the default conversion, a null value is a valid
            // HashMap key and forms its own group.
            String costByType = convertCostTypeDisplay(quotationCostObject.get(costByTypeAttributeName));
            // A missing total counts as zero. A non-numeric total throws NumberFormatException.
            // For example, totals "10.50" and "2" under the same type sum to 12.50.
            BigDecimal total = (quotationCostObject.get(totalCostAttributeName) == null) ? BigDecimal.ZERO : new BigDecimal(quotationCostObject.get(totalCostAttributeName));

            if (costByTypeSummary.containsKey(costByType)) {
                BigDecimal typeTotal = costByTypeSummary.get(costByType);
                costByTypeSummary.put(costByType, typeTotal.add(total));
            }
            else {
                costByTypeSummary.put(costByType, total);
            }
        }

        MapList displayMapList = new MapList();
        // HashMap iteration has no fixed order, so the order of the summary rows is not stable
        // between calls.
        for (String costByType : costByTypeSummary.keySet()) {
            Map displayMap= new HashMap();
            displayMap.put("id", lineItemId);
            displayMap.put(COST_BY_TYPE_COLUMN, costByType);
            // toPlainString never uses exponent notation, so 1E+3 is shown as 1000.
            displayMap.put(TOTAL_COLUMN, costByTypeSummary.get(costByType).toPlainString());
            displayMapList.add(displayMap);
        }

        return displayMapList;
    }

    /**
     * Provide the display text for the Cost Type.
     * @param costByType
     *   Seed for Cost Type display text
     * @return display text
     */
    protected String convertCostTypeDisplay(String costByType) {
        return costByType;
    }
}
