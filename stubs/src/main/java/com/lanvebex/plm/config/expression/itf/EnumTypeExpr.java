// Stand-in for the platform's configuration-expression format kinds.
package com.lanvebex.plm.config.expression.itf;

public enum EnumTypeExpr {
    TypeXML, TypeXSLTransformed
}
