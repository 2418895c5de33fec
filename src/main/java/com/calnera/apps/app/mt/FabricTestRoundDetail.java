/*
 * Narrows MaterialTestRoundDetail to the fabric round-detail type: getTypeName returns the
 * symbolic key type_FabricTestRoundDetail, while the default policy key stays
 * policy_AttributeGroup, the same as the parent's.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class FabricTestRoundDetail extends MaterialTestRoundDetail {

	public FabricTestRoundDetail(Context context) throws FrameworkException {
		super(context);
	}
	
	public FabricTestRoundDetail(Context context, String strId) throws FrameworkException {
		super(context, strId);
	}

    
	public String getTypeName() {
		return MaterialTestingConstants.SYMBOLIC_TYPE_FABRIC_TEST_ROUND_DETAIL;
	}	
    
	public String getDefaultPolicyName() {
		return MaterialTestingConstants.SYMBOLIC_POLICY_MATERIAL_TESTINC_COLOR;
	}

}
