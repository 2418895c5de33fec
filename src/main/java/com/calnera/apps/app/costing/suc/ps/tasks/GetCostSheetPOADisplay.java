/*
 * Builds one HTML cell per object in the program map's "objectList" for a cost sheet column. The
 * object ids are read in bulk along with each object's type and the name and id of the object at
 * the other end of the REL_FINISHED_GOOD_PRODUCTION_OFFICE relationship. Rows of the CMT SUC, full
 * package SUC or landed unit cost types that have a non-empty related name get a hidden sort field
 * plus a link. Every other row gets an empty string, so the returned Vector stays aligned with the
 * retrieved rows.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

public class GetCostSheetPOADisplay implements Task<Vector<String>>
{
    /**
     * Supplies the "objectList" rows that execute reads; it is set by the constructor or replaced
     * through setProgramMap.
     */
    private ProgramMap programMap = null;

    public GetCostSheetPOADisplay(ProgramMap pProgramMap)
    {
        this.programMap = pProgramMap;
    }

    @SuppressWarnings("unchecked")
    public Vector<String> execute()
    {
        // Get selected object list
        List<Map<String, String>> objectList = (List<Map<String, String>>) this.programMap.get("objectList");
        Vector<String> result = new Vector<String>();

        int size = objectList.size();
        if (size > 0)
        {
            // The ids keep the order of objectList and form the whole input of the single bulk
            // retrieval below.
            String[] ids = new String[size];
            for (int i = 0; i < size; i++)
            {
                Map<String, String> row = objectList.get(i);
                ids[i] = row.get("id");
            }

            // Both expressions follow the same relationship. The toString() of each serves as a
            // selectable in the request and as the key for reading that value back from each
            // result row.
            ExpressionBuilder nameExpression = new ExpressionBuilder().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().name();
            ExpressionBuilder idExpression = new ExpressionBuilder().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();

            ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
            String[] attributeTypes = new String[] { "id", "type", nameExpression.toString(),
                    idExpression.toString() };
            // Result rows are read by the same keys passed in attributeTypes: "id", "type" and the
            // two expression strings.
            List<Map<String, String>> finishedGoodList = (List<Map<String, String>>) (List) retriever.getData(attributeTypes);

            for (Map<String, String> row : finishedGoodList)
            {
                String type = row.get("type");
                String finishedGoodPlantId = row.get(idExpression.toString());

                HTMLSnippet htmlSnippet = new HTMLSnippet();
                // The hidden field is added to this container before the link is appended, so in
                // the rendered cell the sort value comes ahead of the link.
                ElementContainer firstContainer = (ElementContainer) htmlSnippet.getContainedElement();

                // Stays empty when the type does not qualify or the related name is null or empty,
                // so such a row still adds one entry to the result.
                String fieldValue = "";
                if (SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type) ||
                    LUCConstants.TYPE_LANDED_UNIT_COST.equals(type))
                {
                    String fieldName = row.get(nameExpression.toString());

                    if (fieldName != null && fieldName.length() > 0)
                    {
                        // The name is XML-escaped once and then used both as the hidden
                        // NameSortOrder value and as the visible link text.
                        String escapedPartListName = EscapeChars.forXML(fieldName);
                        firstContainer.addElement(new input("hidden", "NameSortOrder", escapedPartListName));

                        // The link opens the related object's id, read through idExpression, not
                        // the id of the row's own object.
                        String staticHREF = "../common/emxTree.jsp?objectId=" + finishedGoodPlantId;
                        htmlSnippet.append(new TableLinkSnippet(staticHREF, escapedPartListName, null, ""));
                        fieldValue = htmlSnippet.toString();
                    }
                }
                result.add(fieldValue);
            }
        }

        // An empty objectList gives an empty Vector, because the whole lookup is skipped when size
        // is 0.
        return result;
    }

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
