// Stand-in for the platform's part-management constants: admin names resolved from their symbolic names.
package com.lanvebex.enovia.partmanagement.modeler.constants;

import com.calnera.apps.domain.util.PropertyUtil;

public final class PartMgtConstants {
    private PartMgtConstants() { }

    public static final String POLICY_CONFIGURED_PART = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");
    public static final String ROLE_VPLMCreator = PropertyUtil.getSchemaProperty("role_VPLMCreator");
    public static final String ROLE_VPLMProjectLeader = PropertyUtil.getSchemaProperty("role_VPLMProjectLeader");
}
