/*
 * Declares the serializable machinery attribute group type; its constructors forward an object id,
 * or none, to AbstractMachineryAttributeGroup.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * The <code>MachineryAttributeGroup</code> class represents the Machinery Attribute Group type.
 */
public class MachineryAttributeGroup extends AbstractMachineryAttributeGroup implements Serializable{
    
    private static final long serialVersionUID = 20091017L;

    public MachineryAttributeGroup() {
    }

    public MachineryAttributeGroup(String objectId) {
        super(objectId);
    }

    /**
     * Reads the id from the surrogate object, so a null argument throws NullPointerException.
     */
    public MachineryAttributeGroup(SurrogateObject object) {
        super(object.getObjectId());
    }

}
