package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * 把数据从一个 business object 复制到另一个 business object 的通用Bean.
 */
public final class BringDataHelper {

    private BringDataHelper() {
    } // end constructor()

    /**
     * 从一个对象中输入一个属性值到另一个对象中.
     * 
     * @param context
     *            服务上下文
     * @param source
     *            属性复制原对象
     * @param target
     *            属性复制目标对象
     * @param attributeName
     *            要复制属性的名称
     * @throws Exception
     *             if the operation fails
     */
    public static void bringValue(Context context, DomainObject source,
            DomainObject target, String attributeName) throws Exception {

        // attributeName is a symbolic name. It is resolved once, and the resolved name is used for
        // both the read and the write.
        String adminAttribute = PropertyUtil.getSchemaProperty(context, attributeName);

        // 在 source program 中获取属性的值
        String value = source.getAttributeValue(context, adminAttribute);

        if (value != null && value.length() != 0) {
            // 获取 attribute type
            AttributeType attributeType = new AttributeType(adminAttribute);
            attributeType.open(context);

            // 获取 attribute 范围的值
            StringList choices = attributeType.getChoices(context);

            // The type is closed as soon as its choices are read, before the range check.
            attributeType.close(context);

            // 范围的 attribute 并且attribute 的值没有在范围内. 这时直接返回.
            if (choices != null && !choices.contains(value)) {
                return;
            } // end if ()
        } // end if ()

        // 把 attribute 的值复制到 target program 中.
        target.setAttributeValue(context, adminAttribute, value);

    } // end method bringValue()

    /**
     * 同上, 参数为包装对象.
     * 
     * @param context
     *            服务上下文
     * @param source
     *            属性值来自哪个对象
     * @param target
     *            属性值为哪个对象
     * @param attributeName
     *            属性名称
     * @throws Exception
     *             if the operation fails
     */
    public static void bringValue(Context context, AbstractWrapperObject source,
            AbstractWrapperObject target, String attributeName) throws Exception {
        // The wrapper overload unwraps both objects and applies the same rules as the DomainObject
        // version.
        bringValue(context, source.getDomainObject(), target.getDomainObject(), attributeName);
    } // end method bringValue()

}
