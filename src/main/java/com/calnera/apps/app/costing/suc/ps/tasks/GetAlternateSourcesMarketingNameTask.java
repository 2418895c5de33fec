/*
 * Produces one marketing name per row of the table's objectList, in row order. Rows with a comp_id
 * are looked up in one batched request. That request selects the marketing name through the
 * component list relationship and, as a fallback, through component clone and then component list.
 * Rows without a comp_id get null. A separate counter keeps the fetched data aligned with the
 * rows, because the id list skips blank rows with the same test.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

public class GetAlternateSourcesMarketingNameTask implements Task<Vector<String>>
{
    private ProgramMap programMap = null;
    /**
     * Row key holding the id of the object whose marketing name is wanted.
     */
    private static final String COM_ID = "comp_id";

    /**
     * The class constructor
     *
     * @param programMap
     *            the program map passed into the method
     */
    public GetAlternateSourcesMarketingNameTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * The method is to access the context object and return a Vector
     *
     * @return Vector
     */
    public Vector<String> execute()
    {
        Vector marketingName = new Vector();
        MapList objectList = (MapList) this.programMap.get("objectList");
        int size = objectList.size();

        StringList specOidList = new StringList();
        for (int i = 0; i < size; i++)
        {
            Map obj = (Map) objectList.get(i);
            String oid = (String) obj.get(COM_ID);

            // Null or empty ids are left out so the retriever receives only real object ids.
            if (oid == null || (oid.length() == 0))
            {
                continue;
            }
            specOidList.add(oid);
        }
        String[] specOids = new String[specOidList.size()];
        specOidList.toArray(specOids);
        ObjectInfoRetriever oir = new ObjectInfoRetriever(specOids);

        // get list item marketing name
        ExpressionBuilder eb1 = new ExpressionBuilder();
        // Reads the marketing name on the from end of the component list relationship.
        String listMarkingExpr = eb1.relationship(SUCConstants.RELATIONSHIP_COMPONENT_LIST).from().attribute(
                SUCConstants.ATTRIBUTE_MARKETING_NAME);

        // If list item marketing name is not valid, then get
        // BOM instance item marketing name
        ExpressionBuilder eb2 = new ExpressionBuilder();
        // Fallback path: first over component clone, then over component list, to the marketing
        // name found there.
        String bomMarkingExpr = eb2.relationship(SUCConstants.REL_COMPONENT_CLONE).from().relationship(
                SUCConstants.RELATIONSHIP_COMPONENT_LIST).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
        String selects[] = new String[2];
        selects[0] = bomMarkingExpr;
        selects[1] = listMarkingExpr;
        // Index into dataList; it advances only for rows that were actually looked up.
        int j = 0;
        List dataList = oir.getData(selects);
        String tempMarkingName = null;
        for (int i = 0; i < size; i++)
        {
            Map obj = (Map) objectList.get(i);
            String oid = (String) obj.get(COM_ID);
            Map data = null;
            tempMarkingName = null;

            // Uses the same test as the first loop so j stays aligned. For example, rows [A,
            // blank, B] give ids [A, B]: row 0 reads dataList[0], row 1 gets null, and row 2 reads
            // dataList[1].
            if (oid != null && oid.length() != 0)
            {
                data = (Map) dataList.get(j);
                j++;
                tempMarkingName = (String) data.get(listMarkingExpr);
                // The fallback is used when the direct value is null or empty.
                if (tempMarkingName == null || tempMarkingName.length() == 0)
                {
                    tempMarkingName = (String) data.get(bomMarkingExpr);
                }
            }
            // Adding null for blank rows keeps the vector the same size as objectList.
            marketingName.add(tempMarkingName);
        }
        return marketingName;

    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
