/*
 * Wraps a material testing result object on AbstractWrapperObject: the constructors pass the
 * context and an optional object id to the base class, and the overrides return the symbolic keys
 * type_MaterialTestingResult and policy_MaterialTestingResult, not resolved schema names.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class MaterialTestingResult extends AbstractWrapperObject {

	public MaterialTestingResult(Context context) throws FrameworkException {
		super(context);
	}
	
	public MaterialTestingResult(Context context, String strId) throws FrameworkException {
		super(context, strId);
	}

    
	public String getTypeName() {
		return MaterialTestingConstants.SYMBOLIC_TYPE_MATERIAL_TESTING_RESULT;
	}	
    
	public String getDefaultPolicyName() {
		return MaterialTestingConstants.SYMBOLIC_POLICY_MATERIAL_TESTING_RESULT;
	}


}
