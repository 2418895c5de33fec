// Stand-in for the platform's BOM-management constants: admin names resolved from their symbolic names.
package com.lanvebex.enovia.bom.modeler.constants;

import com.calnera.apps.domain.util.PropertyUtil;

public final class BOMMgtConstants {
    private BOMMgtConstants() { }

    public static final String RELATIONSHIP_EBOM = PropertyUtil.getSchemaProperty("relationship_EBOM");
    public static final String RELATIONSHIP_PART_SPECIFICATION = PropertyUtil.getSchemaProperty("relationship_PartSpecification");
    public static final String TYPE_PART = PropertyUtil.getSchemaProperty("type_Part");
    public static final String ATTRIBUTE_ISVPMVISIBLE = PropertyUtil.getSchemaProperty("attribute_isVPMVisible");
    public static final String ATTRIBUTE_FIND_NUMBER = PropertyUtil.getSchemaProperty("attribute_FindNumber");
    public static final String SELECT_ATTRIBUTE_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
}
