/*
 * Produces one address-or-contact text per table row, in row order. It calls the inherited lookup
 * with each row's id, so the program map and the expressions must be set first.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.action.MultiTextAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GetVendorAddressOrContactColumnValue extends GetVendorAddressOrContactValue implements MultiTextAction
{
    public Collection<String> execute()
    {
    	ArrayList<String> vendorAddrList = new ArrayList<String>();
    	List<Map> objectList = (List<Map>) (List) this.getProgramMap().getObjectList();

    	for (Map<String, String> objectMap : objectList)
    	{
    		// Runs one lookup per row. The returned list has the same length and order as the
    		// object list, so positions match rows.
    		vendorAddrList.add(getAddressOrContact(objectMap.get("id")));
    	}
    	return vendorAddrList;
    }
}
