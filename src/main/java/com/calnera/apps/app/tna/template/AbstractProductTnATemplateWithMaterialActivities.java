package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;

/**
 * Abstract Product TnA Template With Material Activities Class.
 */

public abstract class AbstractProductTnATemplateWithMaterialActivities extends ProductTnATemplate implements Serializable {

    /**
     * This class extends ProductTnATemplate, not AbstractProductTnATemplate, so it inherits the
     * concrete product class and overrides its type names.
     */
    private static final long serialVersionUID            = 20090803L;


    /**
     * No-op constructor.
     */

    public AbstractProductTnATemplateWithMaterialActivities() {

        super();

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  id id of an existing object.
     */

    public AbstractProductTnATemplateWithMaterialActivities(String id) {

        super(id);

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  object existing SurrogateObject.
     */

    public AbstractProductTnATemplateWithMaterialActivities(SurrogateObject object) {

        // Only the object id is passed up, so this builds the same way as the String constructor.
        super(object.getObjectId());

    }


    /**
     * Returns the symbolic type name.
     *
     * @return  symbolic type name.
     */

    public String getSymbolicTypeName() {

        // Overrides the product type name. It is paired with getTypeName, so change both together.
        return "type_ProductTnATemplateWithMaterialActivities";

	}


	/**
	 * Returns the type name.
	 *
	 * @return  type name.
	 */

	public String getTypeName() {

		return TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES;

	}


    /**
     * Returns the symbolic default policy name.
     *
     * @return  symbolic default policy name.
     */

	public String getSymbolicDefaultPolicyName() {

		// The policy is the same as for plain product templates; only the type differs.
		return "policy_TnATemplate";

	}


	/**
	 * Returns the default policy name.
	 *
	 * @return  default policy name.
	 */

	public String getDefaultPolicyName() {

		return TnAConsts.POLICY_TNA_TEMPLATE;

	}

}
