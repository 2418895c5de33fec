/*
 * Wraps a material test round detail object on AbstractWrapperObject, passing the context and an
 * optional object id to the base class; getTypeName returns the symbolic key
 * type_MaterialTestRoundDetail and getDefaultPolicyName returns policy_AttributeGroup, and the
 * fabric and trim subclasses override only the type.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class MaterialTestRoundDetail extends AbstractWrapperObject {

	public MaterialTestRoundDetail(Context context) throws FrameworkException {
		super(context);
	}
	
	public MaterialTestRoundDetail(Context context, String strId) throws FrameworkException {
		super(context, strId);
	}

    
	public String getTypeName() {
		return MaterialTestingConstants.SYMBOLIC_TYPE_MATERIAL_TEST_ROUND_DETAIL;
	}	
    
	public String getDefaultPolicyName() {
		return MaterialTestingConstants.SYMBOLIC_POLICY_MATERIAL_TESTINC_COLOR;
	}

}
