package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * Product TnA Template Without Material Activities Class.
 */

public class ProductTnATemplateWithoutMaterialActivities
                    extends AbstractProductTnATemplateWithoutMaterialActivities
                    implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID            = 20090803L;


    /**
     * No-op constructor.
     */

    public ProductTnATemplateWithoutMaterialActivities() {

        super();

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  id id of an existing object.
     */

    public ProductTnATemplateWithoutMaterialActivities(String id) {

        super(id);

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  object existing SurrogateObject.
     */

    public ProductTnATemplateWithoutMaterialActivities(SurrogateObject object) {

        // Only the object id is passed up, so this builds the same way as the String constructor,
        // with the type names of this class.
        super(object.getObjectId());

    }

}
