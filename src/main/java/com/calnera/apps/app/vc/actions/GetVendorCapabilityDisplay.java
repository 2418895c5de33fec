/*
 * For each table row, lists the names of the Process objects linked to the row's vendor through
 * the capability relationship. The names are joined by commas, giving one string per row in row
 * order.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.supplier.SupplierExtConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GetVendorCapabilityDisplay implements MultiTextAction
{
    protected ProgramMap programMap = null;

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /*
     * (non-Javadoc)
     * @see com.calnera.apps.app.core.action.MultiTextAction#execute()
     */
    public Collection<String> execute()
    {
        ArrayList<String> lst = new ArrayList<String>();
        // Reads the raw objectList entry of the program map; each row map must carry the vendor id
        // under "id".
        List<Map<String, String>> objectList = (List) this.getProgramMap().get("objectList");

        for (Map<String, String> info : objectList)
        {
            StringBuilder result = new StringBuilder();

            String vendorId = info.get("id");
            SurrogateObject business = new SurrogateObject(vendorId);

            List busSelects = new ArrayList();
            busSelects.add("name");

            // One related-object query per row, one level deep, selecting only the name.
            List<Map<String, String>> capabilities = business.getRelatedObjects(
                    SupplierConstants.REL_CAPABILITY,
                    SupplierExtConstants.TYPE_PROCESS,
                    false,
                    true,
                    1,
                    busSelects,
                    null,
                    null,
                    null);

            for (Map<String, String> capabilityInfo : capabilities)
            {
                // A comma is added before every name but the first. Example: Mill and Dye give
                // "Mill,Dye". No linked processes give an empty string, which still fills the
                // row's position.
                if (result.length() > 0)
                    result.append(",");
                result.append(capabilityInfo.get("name"));
            }

            lst.add(result.toString());
        }

        return lst;
    }

}
