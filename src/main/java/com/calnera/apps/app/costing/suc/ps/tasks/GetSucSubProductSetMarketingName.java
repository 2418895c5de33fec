/*
 * Returns the marketing name for each row of an object list, in row order. All names are read in
 * one batch through a select path that walks from each object across the SUC selected component
 * relationship and the product EBOM relationship to the marketing name attribute. execute unpacks
 * the object list from the packed argument array given to the constructor rather than from the
 * stored program map.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * The <code> GetSucSubProductSetMarketingName </code> class is the task that
 * gets the marketing name for each SUC sub product in the object list
 * */
public class GetSucSubProductSetMarketingName implements Task<Vector>
{
    private ProgramMap programMap = null;

    /**
     * Packed JPO arguments; execute reads "objectList" from the map they unpack to.
     */
    private String[] args = null;

    /**
     * Constructor
     * 
     * @param programMap
     */
    public GetSucSubProductSetMarketingName(ProgramMap programMap,
            String[] args, Context context)
    {
        this.programMap = programMap;
        this.args = args;
    }

    @Override
    public Vector execute()
    {
        // This local map hides the programMap field, so only the unpacked arguments are read here.
        Map programMap = null;
        try
        {
            programMap = (Map) JPO.unpackArgs(args);

            MapList objectList = (MapList) programMap.get("objectList");
            Vector columnVector = new Vector(objectList.size());
            String attribute = new ExpressionBuilder()
                    .to(SUCConstants.REL_SUC_SELECTED_COMPONENT).torel().from()
                    .to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from()
                    .attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

            int length = objectList.size();
            String[] objectIds = new String[length];
            for (int i = 0; i < length; i++)
            {
                objectIds[i] = (String) (((Map) objectList.get(i))
                        .get("id"));

            }

            String[] toSelects = { "id", attribute };

            ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(
                    objectIds);

            List<Map> results = (List<Map>) (List) infoRetriever
                    .getData(toSelects);
            String value = null;
            for (Map resultMap : results)
            {
                value = (String) resultMap.get(attribute);

                // A missing marketing name becomes the literal text "null", so the column keeps
                // one entry per result.
                if (value == null)
                {
                    value = "null";
                }
                columnVector.add(value);
            }

            return columnVector;

        }
        catch (Exception ex)
        {
            // Any failure, such as arguments that do not unpack or a missing object list, is
            // logged, and execute then returns null instead of a vector.
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
        }
        return null;
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
