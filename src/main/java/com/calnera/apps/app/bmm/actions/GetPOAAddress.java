/*
 * Returns the address objects of the material production office linked to a bulk material commit,
 * as the results of a custom search. execute first calls the inherited buildCondition, then reads
 * the commit id from programMap and finds the production office organization. It then expands that
 * organization through the organization location relationship to objects of the inherited
 * getType(), filtered by the inherited whereExp.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetPOAAddress extends GetCustomSearchResultList
{

    @SuppressWarnings("unchecked")
    @Override
    public Serializable execute()
    {
        buildCondition();
        Map organizationMap = null;
        List<String> orgSelectables = new ArrayList<String>();
        orgSelectables.add("id");
        
        String objectId = (String) programMap.get("objectId");
        
        List<Map> addressList;
        BulkMaterialCommit bcmDeliverySummary = new BulkMaterialCommit(objectId);
        organizationMap = bcmDeliverySummary.getMaterialProductionOffice(orgSelectables, null);// POA -Address
        // get the addresses related to the organization
        if (organizationMap != null)
        {
            String organizationObjectId = (String) organizationMap.get("id");
            List<String> addressSelectables = new ArrayList<String>();
            addressSelectables.add("id");
            List<String> addressRelSelectables = new ArrayList<String>();
            addressRelSelectables.add("id[connection]");
            SurrogateObject bmcOrganization = new SurrogateObject(organizationObjectId);
            addressList = bmcOrganization.getRelatedObjects(AAConstants.REL_ORGANIZATION_LOCATION,
                    getType(), false, true, 1, addressSelectables,
                    addressRelSelectables, this.whereExp, "", "", "", null);
        }
        else
        {
            addressList = new ArrayList<Map>();
        }
        return (Serializable) addressList;

    }

}
