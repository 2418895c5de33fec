/*
 * Resolves, for each Assortment BMC Detail row, the material it links to and then that material's
 * image, in two stages. getBatchBMCResults fetches the material id of every such row in one query
 * and indexes the rows by id. prepareResultList then walks the rows in order, loads each
 * material's image through ImageHolder and emits the image id as HTML. Rows with no material,
 * image or image id, and rows of other types, get an empty text cell.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.Image;
import com.calnera.apps.app.core.ImageHolder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the image id of the material connected to each Assortment BMC Detail row.
 */
public class RetrieveAssortmentBMCDetailBOMImage extends RetrieveTableColumnDataResultQuery
{
    /**
     * Path from the row along the assortment BMC component relationship, on to the relationship at
     * its to side, then to that relationship's to end, selecting its id; this is the material id
     * read for each row.
     */
    private static final String GET_MATERIAL_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

    public static final String TEXT = "TEXT";
    public static final String HTML = "HTML";

    /**
     * Builds one display map per row, in row order; every step from material id to image id must
     * give a value for the cell to become HTML.
     */
    protected List<Map<String, ?>> prepareResultList()
    {
        Map resultsById = this.getBatchBMCResults();
        List displayList = new ArrayList();

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();

            Map displayMap = new HashMap();

            // we just process Assortment/<Assortment BMC Detail Type>
            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                Map rowInfo = (Map)resultsById.get(relId);

                String valueResult = (String)rowInfo.get(GET_MATERIAL_ID_EXPR);

                // A missing or empty material id skips the image lookup for that row.
                if (valueResult != null && valueResult.length() > 0)
                {
                    // The image lookup runs once for each row that has a material, outside the
                    // batch query.
                    SurrogateObject materialObj = new SurrogateObject(valueResult);

                    ImageHolder imageHolder = new ImageHolder(materialObj);
                    Image imageInfo = imageHolder.getImage();
                    if (imageInfo != null)
                    {
                        String imgLink = imageInfo.getImageId();
                        if (imgLink != null && imgLink.length() > 0)
                        {
                            displayMap.put(DISPLAY_TYPE, HTML);
                            displayMap.put(DISPLAY_VALUE, imgLink);
                        }
                        else
                        {
                            displayMap.put(DISPLAY_TYPE, this.TEXT);
                            displayMap.put(DISPLAY_VALUE, "");
                        }

                    }
                    else
                    {
                        displayMap.put(DISPLAY_TYPE, this.TEXT);
                        displayMap.put(DISPLAY_VALUE, "");
                    }
                }
                else
                {
                    displayMap.put(DISPLAY_TYPE, this.TEXT);
                    displayMap.put(DISPLAY_VALUE, "");
                }
            }
            else
            {
                displayMap.put(DISPLAY_TYPE, this.TEXT);
                displayMap.put(DISPLAY_VALUE, "");
            }
            displayList.add(displayMap);
        }
        return displayList;
    }

    /**
     * Collects the ids of BMC detail rows only, fetches id and material id for all of them in one
     * call, and keys each result by its "id", with a later duplicate replacing an earlier one.
     */
    public Map<String, Map<String, ?>> getBatchBMCResults()
    {
        Map<String, Map<String, ?>> resultsById = new HashMap<String, Map<String, ?>>();
        List<String> busSelectables = new ArrayList<String>();
        busSelectables.add("id");
        busSelectables.add(GET_MATERIAL_ID_EXPR);

        List<String> busIds = new ArrayList<String>();

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();
            Map displayMap = new HashMap();

            // we just process Assortment <BMC Detail Type> 
            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                busIds.add(relId);
            }
        }
        List<Map> result = (List<Map>) (List) new ObjectInfoRetriever(busIds.toArray(new String[]{})).getData(busSelectables.toArray(new String[]{}));
        for (Map rowMap : result )
        {
            String id = (String)rowMap.get("id");
            resultsById.put(id, rowMap);
        }
        return resultsById;
    }
}
