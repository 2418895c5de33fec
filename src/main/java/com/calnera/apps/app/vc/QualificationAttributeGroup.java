/*
 * Declares the serializable qualification attribute group type, whose constructors hand an object
 * id, or none, to AbstractQualificationAttributeGroup.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * The <code>QualificationAttributeGroup</code> class represents the Qualification Attribute 
 * Group type.
 */
public class QualificationAttributeGroup extends AbstractQualificationAttributeGroup implements Serializable{
    
    private static final long serialVersionUID = 20091017L;

    public QualificationAttributeGroup() {
    }

    public QualificationAttributeGroup(String objectId) {
        super(objectId);
    }

    /**
     * Copies only the surrogate's object id; nothing else from the surrogate object is kept by
     * this class.
     */
    public QualificationAttributeGroup(SurrogateObject object) {
        super(object.getObjectId());
    }

}
