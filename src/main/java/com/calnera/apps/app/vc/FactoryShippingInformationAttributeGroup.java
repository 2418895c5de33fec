/*
 * Declares the serializable factory shipping information attribute group type, whose constructors
 * pass an object id, or none, to AbstractFactoryShippingInformationAttributeGroup.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * The <code>FactoryShippingInformationAttributeGroup</code> class represents the Factory Shipping Information 
 * Attribute Group type.
 */
public class FactoryShippingInformationAttributeGroup extends AbstractFactoryShippingInformationAttributeGroup implements Serializable{
    
    private static final long serialVersionUID = 20091017L;

    public FactoryShippingInformationAttributeGroup() {
    }

    public FactoryShippingInformationAttributeGroup(String objectId) {
        super(objectId);
    }

    /**
     * Only the surrogate's object id is kept; a null surrogate throws NullPointerException here,
     * before the superclass constructor runs.
     */
    public FactoryShippingInformationAttributeGroup(SurrogateObject object) {
        super(object.getObjectId());
    }

}
