/*
 * Builds the choice list of companies linked to the host company through the standalone capacity
 * plan relationship, keeping only those the current user is a member of. Ids serve as submit keys
 * and names as labels. Both lists start with an empty entry so the field can be left blank.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetStandaloneCAPPlanBrandRange implements DataAction {
    /** Get Range Key request value <String> **/
    private static final String     FIELD_CHOICES         = "field_choices";
    /** Get Range key request value <String> **/
    private static final String     FIELD_DISPLAY_CHOICES = "field_display_choices";
    private String                  type           = null;
    private String                  name           = null;
    private String                  revision       = null;
    /* Empty Value */
    private static final String     EMPTY_STRING = ""; 
    
    public Serializable execute() {

        // name for display, id for submit
        Map<String,StringList> resultMap      = new HashMap<String,StringList>();
        StringList                 keyList         = new StringList();
        StringList                 valueList       = new StringList();

        // The blank entry takes index 0 in both lists, so company entries start at index 1 and
        // stay aligned key to label.
        keyList.add(EMPTY_STRING);
        valueList.add(EMPTY_STRING);

        String strCompanyOID = RunningState.getHostCompany();

        SurrogateObject objCompany = new SurrogateObject(strCompanyOID);

        List selects = new ArrayList();
        selects.add("id");
        selects.add("name");

        // Keeps a related company only when the context user is named at the far end of one of its
        // member relationships.
        String busWhere = "(context.user == from[" + OrganizationConstants.REL_MEMBER + "].to.name)";

        // Expands one level from the host company and selects only id and name for each related
        // company.
        List relatedObjects = objCompany.getRelatedObjects(PlanConstants.REL_ALLOW_STANDLONE_CAP_PLAN, PlanConstants.TYPE_COMPANY,false, true, 1,selects, null, busWhere, "", null, null,null);
        // A null or empty result leaves only the blank choice.
        if(relatedObjects!=null && relatedObjects.size()>0)
        {
            Iterator itr = relatedObjects.iterator();
            Map objectMap = null;
            while(itr.hasNext())
            {
                objectMap = (Map)itr.next();
                keyList.add(objectMap.get("id").toString());
                valueList.add(objectMap.get("name").toString());
            }
        }

        resultMap.put(FIELD_CHOICES, keyList);
        resultMap.put(FIELD_DISPLAY_CHOICES, valueList);

        return (Serializable) resultMap;

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

}
