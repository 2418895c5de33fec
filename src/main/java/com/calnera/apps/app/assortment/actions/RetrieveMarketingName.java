/*
 * Produces one marketing name per row of the program map's objectList, chosen by the configured
 * name mode. All comp_id values are looked up in one batch. The lookup returns each component's
 * type, the type of the object above it on the component list relationship, and the marketing
 * names of that parent and of the component's selected material. The row's text depends on whether
 * the parent is a product set or pack and on whether the mode is Parent or Child.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RetrieveMarketingName implements MultiTextAction
{
    private ProgramMap programMap = null;
    private Map columnValue = null;
    /**
     * Mode string compared case-insensitively with Parent and Child; a value matching neither
     * gives empty text except for a one-product component under a set or pack, which gets its
     * material name.
     */
    private String name = "";

    private static final String COMPONENT_ID = "comp_id";
    private static final String PRODUCT_ID = "productId";
    private static final String PARENT = "Parent";
    private static final String CHILD = "Child";

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public Map getColumnValue()
    {
        return columnValue;
    }

    public void setColumnValue(Map columnValue)
    {
        this.columnValue = columnValue;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public Collection<String> execute()
    {

        List results = (List)getProgramMap().get("objectList");
        String[] compIds = Collections.valuesFromMaps(results, COMPONENT_ID, new String[0]);
        String[] productIds = Collections.valuesFromMaps(results, PRODUCT_ID, new String[0]);

        ArrayList displays = new ArrayList();

        // With no rows, no lookup runs and an empty collection is returned.
        if (results != null && results.size() > 0)
        {
            ExpressionBuilder mNameExp = new ExpressionBuilder();
            mNameExp.from(AAConstants.REL_SELECTED_MATERIAL).to().attribute(AAConstants.ATTR_MARKETING_NAME);
            ExpressionBuilder partsListMNameExp = new ExpressionBuilder();
            partsListMNameExp.to(AAConstants.REL_COMPONENT_LIST).from().attribute(AAConstants.ATTR_MARKETING_NAME);
            ExpressionBuilder productTypeExp = new ExpressionBuilder();
            productTypeExp.to(AAConstants.REL_COMPONENT_LIST).from().type();

            String[] selects = new String[] { "type", productTypeExp.toString(), mNameExp.toString(), partsListMNameExp.toString() };

            // Info rows are matched to objectList rows by index, which relies on the retriever
            // returning them in comp_id order.
            List partsListInfoList = new ObjectInfoRetriever(compIds).getData(selects);
            String mainMname = "";
            String detailMName = "";
            String parentMName = "";
            String childMName = "";

            int size = results.size();
            for (int i = 0; i < size; i++)
            {
                Map currentComponent = (Map)partsListInfoList.get(i);

                String mNameValue = "";
                String parentType = (String)currentComponent.get(productTypeExp.toString());
                String type = (String)currentComponent.get("type");

                // A one-product component under a set or pack shows the parent's name in Parent
                // mode and its selected material's name in any other mode.
                if (type.equalsIgnoreCase(AAConstants.TYPE_ONE_PRODUCT_COMPONENT) && (parentType.equalsIgnoreCase(AAConstants.TYPE_PRODUCT_SET) || parentType.equalsIgnoreCase(AAConstants.TYPE_PRODUCT_PACK)))
                {
                    if (getName().equalsIgnoreCase(PARENT))
                    {
                        mNameValue = (String)currentComponent.get(partsListMNameExp.toString());

                    }
                    else
                        mNameValue = (String)currentComponent.get(mNameExp.toString());
                }
                else if (parentType.equalsIgnoreCase(AAConstants.TYPE_PRODUCT_SET) || parentType.equalsIgnoreCase(AAConstants.TYPE_PRODUCT_PACK))
                {
                    if (getName().equalsIgnoreCase(PARENT))
                        mNameValue = (String)currentComponent.get(partsListMNameExp.toString());
                    else
                        mNameValue = "";
                }
                else
                {
                    if (getName().equalsIgnoreCase(CHILD))
                        mNameValue = (String)currentComponent.get(partsListMNameExp.toString());
                    else
                        mNameValue = "";
                }
                // A missing select value becomes empty text, so every row adds exactly one entry.
                if (mNameValue == null)
                    mNameValue = "";
                displays.add(mNameValue);
                mNameValue = "";
                mainMname = "";
                detailMName = "";
                parentMName = "";
                childMName = "";
            }

        }
        return displays;
    }

}
