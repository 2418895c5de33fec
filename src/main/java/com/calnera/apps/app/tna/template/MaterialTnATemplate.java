package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * Material TnA Template Class.
 */

public class MaterialTnATemplate extends AbstractMaterialTnATemplate implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID            = 20090803L;


    /**
     * No-op constructor.
     */

    public MaterialTnATemplate() {

        super();

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  id id of an existing object.
     */

    public MaterialTnATemplate(String id) {

        super(id);

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  object existing SurrogateObject.
     */

    public MaterialTnATemplate(SurrogateObject object) {

        // Only the object id is passed up, so this builds the same way as the String constructor.
        super(object.getObjectId());

    }

}
