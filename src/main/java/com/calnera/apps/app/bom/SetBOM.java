package com.calnera.apps.app.bom;

import com.calnera.apps.app.core.SurrogateObject;

/**
 * Only overrides how sub-product components are obtained; everything else is inherited from
 * PackNSetBOM.
 */
public abstract class SetBOM extends PackNSetBOM {

    public SetBOM(String bomHolderOID) {
        super(bomHolderOID);
    }

    /**
     * Sub-product components of a set are cloned from the product BOM component.
     */
    @Override
    protected SurrogateObject getSubProductBOMComponent(SurrogateObject bomObj, String componentOID) {
        return cloneProductBOMComponent(bomObj, componentOID);
    }

}
