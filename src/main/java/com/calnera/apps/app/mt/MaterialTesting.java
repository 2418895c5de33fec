/*
 * Wraps a material testing object on AbstractWrapperObject: the constructors pass the context, and
 * optionally an object id, to the base class, and the overrides return the symbolic keys
 * type_MaterialTesting and policy_MaterialTesting rather than resolved schema names.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class MaterialTesting extends AbstractWrapperObject {

	public MaterialTesting(Context context) throws FrameworkException {
		super(context);
	}
	
	public MaterialTesting(Context context, String strId) throws FrameworkException {
		super(context, strId);
	}

    
	public String getTypeName() {
		return MaterialTestingConstants.SYMBOLIC_TYPE_MATERIAL_TESTING;
	}	
    
	public String getDefaultPolicyName() {
		return MaterialTestingConstants.SYMBOLIC_POLICY_MATERIAL_TESTING;
	}

}
