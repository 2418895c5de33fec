package com.calnera.apps.app.st;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * The <code>StyleTesting</code> class contains all style testing object.
 */
public class StyleTesting extends AbstractWrapperObject {

    /**
     * Costructor
     *
     * @param context
     *            The context we want to use.
     * @throws FrameworkException
     */
    public StyleTesting(Context context) throws FrameworkException {
        // Creates a wrapper that is not yet bound to a business object id.
        super(context);
    }

    /**
     * Costructor
     *
     * @param context
     *            The context we want to use.
     * @param objectId
     *            The object id of the wrapping object.
     * @throws FrameworkException
     */
    public StyleTesting(Context context, String objectId)
            throws FrameworkException {
        // Wraps the existing business object with the given id.
        super(context, objectId);
    }

    /**
     * Returns the symbolic type name, not the resolved TYPE_STYLE_TESTING.
     */
    public String getTypeName() {
        return StyleTestingConstants.SYMBOLIC_TYPE_STYLE_TESTING;
    }

    /**
     * Returns the symbolic policy name, not the resolved POLICY_STYLE_TESTING.
     */
    public String getDefaultPolicyName() {
        return StyleTestingConstants.SYMBOLIC_POLICY_STYLE_TESTING;
    }

}
