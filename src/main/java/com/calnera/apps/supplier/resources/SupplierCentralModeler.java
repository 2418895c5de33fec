/*
 * Registers SupplierResource and BuyerResource as the REST services published under the
 * /resources/sup application path.
 */
package com.calnera.apps.supplier.resources;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

@ApplicationPath("/resources/sup")
public class SupplierCentralModeler extends ModelerBase{

	@Override
	public Class<?>[] getServices() {
		return new Class[] { SupplierResource.class , BuyerResource.class};
	}

}
