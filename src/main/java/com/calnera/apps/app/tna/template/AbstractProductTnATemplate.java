package com.calnera.apps.app.tna.template;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;

/**
 * Abstract Product TnA Template Class.
 */

public abstract class AbstractProductTnATemplate extends TnATemplate implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID            = 20090803L;


    /**
     * No-op constructor.
     */

    public AbstractProductTnATemplate() {

        super();

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  id id of an existing object.
     */

    public AbstractProductTnATemplate(String id) {

        super(id);

    }


    /**
     * Creates a new instance of this class.
     *
     * @param  object existing SurrogateObject.
     */

    public AbstractProductTnATemplate(SurrogateObject object) {

        // Only the object id is passed up, so this builds the same way as the String constructor.
        super(object.getObjectId());

    }


    /**
     * Returns the symbolic type name.
     *
     * @return  symbolic type name.
     */

    public String getSymbolicTypeName() {

        // Paired with getTypeName; if the type changes, change both.
        return "type_ProductTnATemplate";

	}


	/**
	 * Returns the type name.
	 *
	 * @return  type name.
	 */

	public String getTypeName() {

		return TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE;

	}


    /**
     * Returns the symbolic default policy name.
     *
     * @return  symbolic default policy name.
     */

	public String getSymbolicDefaultPolicyName() {

		// All template classes shown share this symbolic policy and the POLICY_TNA_TEMPLATE
		// constant.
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
