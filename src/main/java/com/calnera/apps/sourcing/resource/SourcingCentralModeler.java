/*
 * Registers the buyer and supplier resources as services of the JAX-RS application under
 * /resources/src.
 */
package com.calnera.apps.sourcing.resource;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

@ApplicationPath("/resources/src")
public class SourcingCentralModeler extends ModelerBase {
    @Override
    public Class<?>[] getServices() {
        return new Class<?>[] { BuyerResource.class, SupplierResource.class };
    }
}
