/*
 * Narrows MaterialTestRoundDetail to the trim round-detail type: getTypeName returns the symbolic
 * key type_TrimTestRoundDetail, while the default policy key stays policy_AttributeGroup, the same
 * as the parent's.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class TrimTestRoundDetail extends MaterialTestRoundDetail {

	public TrimTestRoundDetail(Context context) throws FrameworkException {
		super(context);
	}
	
	public TrimTestRoundDetail(Context context, String strId) throws FrameworkException {
		super(context, strId);
	}

    
	public String getTypeName() {
		return MaterialTestingConstants.SYMBOLIC_TYPE_TRIM_TEST_ROUND_DETAIL;
	}	
    
	public String getDefaultPolicyName() {
		return MaterialTestingConstants.SYMBOLIC_POLICY_MATERIAL_TESTINC_COLOR;
	}

}
