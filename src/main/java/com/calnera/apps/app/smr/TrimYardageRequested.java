package com.calnera.apps.app.smr;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Business Object Wrapper for Trim Yardage Requested object.
 * 
 * 
 */
public class TrimYardageRequested extends AbstractWrapperObject {
    /**
     * Constructor. 
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException if error
     */
    public TrimYardageRequested(Context context) throws FrameworkException {
        super(context);
    }

    /**
     * Constructor. 
     * @param context the eMatrix <code>Context</code> object
     * @param id the business object id
     * @exception FrameworkException if error
     */
    public TrimYardageRequested(Context context, String id)
            throws FrameworkException {
        super(context, id);
    }

    /**
     * Constructor. 
     * @param context the eMatrix <code>Context</code> object
     * @param obj the business object
     * @exception FrameworkException if error
     */
    public TrimYardageRequested(Context context, BusinessObject obj)
            throws FrameworkException {
        super(context, obj);
    }
    
    /**
     * Return the symbolic type name of this business object.
     * @return type name
     */
    public String getTypeName() {
        // Returns the symbolic key rather than the resolved name, so the type comes from the same
        // constant that YardageRequestConstants resolves.
        return YardageRequestConstants.SYMBOLIC_TYPE_TRIM_YARDAGE_REQUESTED;
    }

    /**
     * Return the symbolic default policy name of this business object.
     * @return policy name
     */
    public String getDefaultPolicyName() {
        // This is also a symbolic key of the form used by PropertyUtil.getSchemaProperty, not a
        // resolved policy name.
        return "policy_TrimYardageRequested";
    }
}
