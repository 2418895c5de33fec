/*
 * Builds material filter choices for a BMC view. Each comma-separated BMC id in the request's
 * objectList is expanded one level to its BMC detail objects, leaving out details whose BMC type
 * is No Commit. The material reached through each detail's BMC component relation supplies an id
 * and a name. Choices start with a blank entry and keep the first id seen for each distinct name.
 * Without a program map, an empty map is returned.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetViewManageBMMMaterialFilterRange implements DataAction
{

    private ProgramMap programMap = null;
    private SurrogateObject businessObject = null;

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    @SuppressWarnings("unchecked")
    public Serializable execute()
    {

        Map range = new HashMap();
        String pBmcIDs = null;
        if (programMap != null)
        {
            Map requestMap = (Map)programMap.get("requestMap");
            // The program map must hold a requestMap; without an objectList, only the blank choice
            // is returned.
            pBmcIDs = (String)requestMap.get("objectList");

            List choiceNames = new ArrayList();
            List choiceIDs = new ArrayList();

            // blank first choice
            choiceNames.add("");
            choiceIDs.add("");

            new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).to().id();
            // Both keys select through the related BMC detail's component relation to the
            // material, so each detail row yields one material id and one name.
            String materialIDKey = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
            String materialNameKey = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().name().toString();

            if (pBmcIDs != null)
            {
                List selects = new ArrayList();
                selects.add(materialIDKey);
                selects.add(materialNameKey);
                // Each id is queried separately, so the choices are merged in the order the ids
                // are listed.
                for (String bmcId : pBmcIDs.split(","))
                {
                    SurrogateObject currentBMCDetail = new SurrogateObject(bmcId);
                    List results = currentBMCDetail.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, selects, null, getBMCDetailBMCTypeFilter(), "", "", "", null);

                    if (results != null)
                    {
                        for (Iterator it = results.iterator(); it.hasNext();)
                        {
                            Map map = (Map)it.next();
                            String id = (String)map.get(materialIDKey);
                            String name = (String)map.get(materialNameKey);
                            // Names are deduplicated, not ids; e.g. two materials both named Zip
                            // keep only the first id, and the two lists stay index-aligned.
                            if (!choiceNames.contains(name))
                            {
                                choiceNames.add(name);
                                choiceIDs.add(id);
                            }
                        }
                    }
                }
            }
            range.put("field_choices", choiceIDs);
            range.put("field_display_choices", choiceNames);
        }
        return (Serializable)range;
    }

    /**
     * Builds the filter that keeps BMC detail objects whose BMC type attribute is anything but No
     * Commit.
     */
    private String getBMCDetailBMCTypeFilter()
    {
        String key = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
        String value = "No Commit";
        FilterCondition filterCondition = new FilterCondition(key, ConditionOperator.NOT_EQUAL, value);
        return filterCondition.toString();
    }
}
