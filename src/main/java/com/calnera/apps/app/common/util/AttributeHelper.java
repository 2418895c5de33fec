package com.calnera.apps.app.common.util;

import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.List;
import matrix.util.StringList;

/**
 * 属性比较的服务辅助方法
 */
public final class AttributeHelper {

    private AttributeHelper() {
    } // end constructor()

    /**
     * 判断属性值是否为null.
     * 
     * @param attribute
     *            源属性
     * @return true 如果属性的值是 null.
     */
    public static boolean isNull(Attribute attribute) {
        // A null value and an empty value are both treated as null.
        String value = attribute.getValue();
        return value == null || value.length() == 0;
    } // end method isNull()

    /**
     * 获取指定的属性是不是null.
     * 
     * @param attributeMap
     *            源属性集合.
     * @param attributeName
     *            属性名称.
     * @return 如果属性的值是 null, 返回 true.
     */
    public static boolean isNull(Map attributeMap, String attributeName) {
        // 检查这个关键词是否存在
        if (!attributeMap.containsKey(attributeName)) {
            // A missing key counts as null. A present key must map to a String.
            return true;
        }

        // 这个属性在属性集合中存在, 检查这个属性的值是不是null.
        return ((String) attributeMap.get(attributeName)).length() == 0;
    } // end method isNull()

    /**
     * 检查属性值都有效
     * @param attributeList
     *            需要判断的所有属性.
     * @return 如果所有属性有效, 返回 true.
     */
    public static boolean isAllAttributeValid(AttributeList attributeList) {
        Iterator iter = attributeList.iterator();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute) iter.next();
            if (isNull(attribute)) {
                return false;
            }
        } // end while()

        return true;
    } // end method isAllAttributeValid()

    /**
     * 检查属性值都有效
     * @param attributeList
     *            需要判断的所有属性.
     * @param invalidValues
     *            无效值列表.
     * @return 如果所有属性有效, 返回 true.
     */
    public static boolean isAllAttributeValid(AttributeList attributeList,
            StringList invalidValues) {
        Iterator iter = attributeList.iterator();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute) iter.next();
            if (isNull(attribute)) {
                return false;
            } else if (invalidValues.contains(attribute.getValue())) {
                return false;
            }
        } // end while()

        return true;
    } // end method isAllAttributeValid()

    /**
     * 检查所有在列表中的属性.
     * 
     * @param attributeMap
     *            属性集合
     * @param attributeNames
     *            需要检查的属性的名称.
     * @return 如果所有属性都是有效的, 返回 true.
     */
    public static boolean isAllAttributeValid(Map attributeMap,
            StringList attributeNames) {
        Iterator iter = attributeNames.iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            if (isNull(attributeMap, name)) {
                return false;
            }
        } // end while()
        return true;
    } // end method isAllAttributeValid()

    /**
     * 在两个属性集合中比较属性值.
     * 
     * @param attributeMapA
     *            属性集合.
     * @param attributeMapB
     *            属性集合.
     * @param attributeNames
     *            需要检查的属性的名称.
     * @return 如果所有属性都相同, 返回 true; 否则, 返回 false.
     */
    public static boolean isAllAttributeSame(Map attributeMapA, Map attributeMapB,
            StringList attributeNames) {
        Iterator iter = attributeNames.iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            // An attribute missing or empty in both maps counts as the same. Otherwise the values
            // must match exactly, with case respected.
            boolean isANull = isNull(attributeMapA, name);
            if (isANull != isNull(attributeMapB, name)) {
                return false;
            } else if (!isANull
                    && !((String) attributeMapA.get(name)).equals((String) attributeMapB.get(name))) {
                return false;
            }
        } // end while()
        return true;
    } // end method isAllAttributeSame()

    /**
     * 从列表中获取不相同的属性.
     * 
     * @param attributeMapA
     *            属性集合
     * @param attributeMapB
     *            属性集合
     * @param attributeNames
     *            需要比较的属性.
     * @return 从给定的属性列表中获取不相同的属性.
     */
    public static StringList getNonIdenticalAttributeList(Map attributeMapA,
            Map attributeMapB, StringList attributeNames) {
        StringList resultList = new StringList();
        Iterator iter = attributeNames.iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            // A name is listed when only one side is empty or missing, or when both are set but
            // differ. Names repeated in attributeNames are listed again.
            boolean isANull = isNull(attributeMapA, name);
            if (isANull != isNull(attributeMapB, name)) {
                resultList.add(name);
            } else if (!isANull
                    && !((String) attributeMapA.get(name)).equals((String) attributeMapB.get(name))) {
                resultList.add(name);
            }
        } // end while()
        return resultList;
    } // end method getNonIdenticalAttributeList()

    /**
     * 获取值为空或为无效值的属性.
     * 
     * @param attributeList
     *            需要判断的所有属性.
     * @param invalidAttributeList
     *            无效值列表.
     * @return 无效属性的名称列表.
     */
    public static StringList getInvalidAttributeList(AttributeList attributeList,
            StringList invalidAttributeList) {
        StringList resultList = new StringList();
        Iterator iter = attributeList.iterator();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute) iter.next();
            // An empty value is listed even if the invalid list does not contain "".
            if (isNull(attribute)) {
                resultList.add(attribute.getName());
            } else if (invalidAttributeList.contains(attribute.getValue())) {
                resultList.add(attribute.getName());
            }
        } // end while()

        return resultList;
    } // end method getInvalidAttributeList()

    /**
     * 根据属性的名称获取属性值列表.
     * 
     * @param context
     *            服务上下文
     * @param attributeName
     *            属性的名称
     * @return 属性值列表
     * @throws Exception
     *             if the operation fails
     */
    public static StringList getAttributeRange(Context context, String attributeName)
    throws Exception {
        StringList resultRange = FrameworkUtil.getRanges(context, attributeName);
        return resultRange;
    } // end method getAttributeRange()

    /**
     * 获取布尔类型的属性的值.
     * 
     * @param context
     *            服务上下文
     * @param attributeName
     *            属性的名称 (必须是普通布尔类型).
     * @return StringList 属性的值
     * @throws Exception
     *             if the operation fails
     */
    public static StringList getAttributeRangeForBooleanAttribute(Context context,
            String attributeName) throws Exception {
        StringList resultRange = new StringList();
        // The result is always this fixed two-value list. Neither argument is used.
        resultRange.add("TRUE");
        resultRange.add("FALSE");
        return resultRange;
    } // end method getAttributeRangeForBooleanAttribute()

    /**
     * 从数据库中获取所有有效的公司.
     * 
     * @param context
     *            服务上下文
     * @return 包含了所有有效公司的列表.
     * @throws Exception
     *             if the operation fails
     */
    public static StringList getAttributeRangeForCompany(Context context)
    throws Exception {
        String activeState = FrameworkUtil.lookupStateName(context,
                DomainConstants.POLICY_ORGANIZATION, "state_Active");
        // The state name is resolved from the organization policy's symbolic "state_Active", so
        // only companies in that state are listed.
        StringList carrierList = null;

        StringList busSelects = new StringList();
        busSelects.addElement(DomainObject.SELECT_ID);
        busSelects.addElement(DomainObject.SELECT_NAME);

        MapList carrierListObjects = Company.getCompanies(context, DomainConstants.QUERY_WILDCARD,
                busSelects, "current == " + activeState);

        int cratriListSize = carrierListObjects.size();
        carrierList = new StringList(cratriListSize + 1);
        // The leading "" gives the range an empty first choice, hence the capacity of size + 1.
        carrierList.add("");

        for (int i = 0; i < cratriListSize; i++) {
            Map aCarrier = (Map) carrierListObjects.get(i);
            carrierList.add((String) aCarrier.get(DomainObject.SELECT_NAME));
        } // end for ()

        return carrierList;
    } // end method getAttributeRangeForCompany()

    /**
     * 根据指定的 type, policy, state 获取 business objects.
     * 
     * @param context
     *            服务上下文
     * @param type
     *            type
     * @param policy
     *            policy
     * @param state
     *            state
     * @return 包括了所有符合条件的 business objects 的列表.
     * @throws Exception
     *             if the operation fails
     */
    public static StringList getAttributeRangeForTypeInstance(Context context, String type,
            String policy, String state) throws Exception {
        String strState = "";

        // The state filter is applied only when both state and policy are non-empty. Otherwise any
        // state of the last revision matches.
        if (state != null && state.length() > 0) {
            if (policy != null && policy.length() > 0) {
                strState = FrameworkUtil.lookupStateName(context, policy, state);
            }
        }

        StringList resultRange = null;
        String strSchemaType = PropertyUtil.getSchemaProperty(context, type);
        String strWhere = "";
        if (strState.length() == 0) {
            strWhere = " revision == last";
        } else {
            strWhere = " revision == last and current == " + strState;
        } // if ()

        String strSel = DomainObject.SELECT_NAME;

        try {

            MQLCommand mql = new MQLCommand();
            String[] slObj = new String[] { strSchemaType, DomainConstants.QUERY_WILDCARD,
                    DomainConstants.QUERY_WILDCARD, strWhere, strSel, "|" };

            mql.executeCommand(context,
                    "temp query bus \"$1\" $2 $3 where $4 select $5 dump $6", slObj);

            String stroutput = mql.getResult();

            String[] str = stroutput.split("\n");

            resultRange = new StringList(str.length + 1);
            resultRange.add("");

            for (int i = 0; i < str.length; i++) {
                String strRes = str[i];
                // Each dump line is split on '|', and only the text after the last '|' is kept.
                // For example, "T|n|r|Name1" yields "Name1".
                strRes = strRes.substring(strRes.lastIndexOf("|") + 1);
                resultRange.add(strRes);
            }
        } catch (Exception e) {
            // On any failure the error is logged and null is returned instead of a list.
            LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
        }
        return resultRange;
    } // end method getAttributeRangeForTypeInstance()

    /**
     * 根据布尔类型的属性的值转换为“是”、“否”在界面上查看属性的值，
     * 默认为“否”，指的是用于 webforms.
     * 
     * @param context
     *            服务上下文
     * @param args
     *            JPO 参数, 包括了用于执行访问的一个 Map 到JSP 文件.
     * @param attr
     *            相关属性
     * @return 转换后的“是”、“否”
     * @throws Exception
     *             if the operation fails
     */
    public static String getBooleanAttributeToYesOrNoForWebForm(Context context, String[] args,
            String attr) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        Map formMap = (Map) programMap.get("requestMap");
        String jObjectId = (String) formMap.get("objectId");

        DomainObject dmoObj = DomainObject.newInstance(context, jObjectId);
        String attrStr = dmoObj.getAttributeValue(context, attr);

        // parseBoolean ignores case, so "true" and "TRUE" both give "Yes". The table variants
        // below require exactly "TRUE".
        boolean boolAttr = Boolean.parseBoolean(attrStr);

        String res = "No";
        if (boolAttr) {
            res = "Yes";
        } // if ()

        return res;
    } // end method getBooleanAttributeToYesOrNoForWebForm()

    /**
     * 根据属性的名称，布尔属性的值改变成“是”、“否”指的是在 table 中用于查看 bus 属性.
     * 默认是“否”
     * 
     * @param context
     *            服务上下文
     * @param args
     *            JPO 参数， 包括了用于执行访问的 Map 到JSP 文件.
     * @param attr
     *            相关属性
     * @return 转换后的“是”、“否”
     * @throws Exception
     *             if the operation fails
     */
    public static MapList getBooleanAttributeToYesOrNoForTable(Context context, String[] args,
            String attr) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        // get list of info to include in the table
        MapList objectList = (MapList) programMap.get("objectList");

        MapList dataList = new MapList();
        int nSize = objectList.size();
        for (int i = 0; i < nSize; i++) {
            // Each objectList entry is a map carrying the object id.
            String objectId = (String) ((Map) objectList.get(i)).get(DomainObject.SELECT_ID);
            DomainObject dmoObj = DomainObject.newInstance(context, objectId);
            String attrStr = dmoObj.getAttributeValue(context, attr);

            // Only an exact "TRUE" gives "Yes". Any other value, such as "true", gives "No".
            boolean boolAttr = attrStr.equals("TRUE");
            String res = "No";
            if (boolAttr) {
                res = "Yes";
            } // if ()
            dataList.add(res);
        } // end for

        return dataList;
    } // end method getBooleanAttributeToYesOrNoForTable()

    /**
     * 根据属性的名称，布尔关系属性的值改变成“是”、“否”指的是在 table 中用于查看 rel 属性.
     * 默认是“否”
     * 
     * @param context
     *            服务上下文
     * @param args
     *            JPO 参数，包括了用于执行访问的 Map 到JSP 文件.
     * @param attr
     *            相关属性
     * @return 转换后的“是”、“否”
     * @throws Exception
     *             if the operation fails
     */
    public static MapList getBooleanRelationshipAttributeToYesOrNoForTable(Context context,
            String[] args, String attr) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);

        MapList objectList = (MapList) programMap.get("objectList");

        MapList dataList = new MapList();
        int nSize = objectList.size();
        for (int i = 0; i < nSize; i++) {
            HashMap aObjectList = (HashMap) objectList.get(i);

            // Each row must carry its relationship id under "id[connection]".
            String objectRelId = (String) aObjectList.get("id[connection]");
            DomainRelationship dmoObj = DomainRelationship.newInstance(context, objectRelId);
            String attrStr = dmoObj.getAttributeValue(context, attr);

            boolean boolAttr = attrStr.equals("TRUE");
            String res = "No";
            if (boolAttr) {
                res = "Yes";
            } // if ()

            dataList.add(res);
        } // end for

        return dataList;
    } // end method getBooleanRelationshipAttributeToYesOrNoForTable()

    /**
     * 获取类型的属性可用值.
     * 
     * @param context
     *            服务上下文
     * @param args
     *            JPO 参数， 包括了用于执行访问的 Map 到JSP 文件.
     * @return 属性类型和值组成的Map.
     * @throws Exception
     *             if the operation fails
     */
    public static HashMap getAttributeDropdown(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map settingMap = ArgsExtractHelper.getSettingMap(programMap);
        String strAttributeName = "";

        // "Admin Type" takes precedence over "Range Attribute". If neither is set, an empty name
        // is resolved.
        if (settingMap.containsKey("Admin Type")) {
            strAttributeName = (String) settingMap.get("Admin Type");
        } else if (settingMap.containsKey("Range Attribute")) {
            strAttributeName = (String) settingMap.get("Range Attribute");
        } // if ()
        HashMap mapToSend = new HashMap();
        AttributeType attributeType = new AttributeType(PropertyUtil.getSchemaProperty(context,
                strAttributeName));
        attributeType.open(context);
        List attributeList = attributeType.getChoices();
        // The choices are sorted before translation, so "field_display_choices" lines up index by
        // index with "field_choices".
        attributeList.sort();

        StringList slDisplayChoices = i18nNow.getAttrRangeI18NStringList(PropertyUtil
                .getSchemaProperty(context, strAttributeName),
                (StringList) attributeList, context.getSession().getLanguage());

        attributeType.close(context);
        mapToSend.put("field_choices", attributeList);
        mapToSend.put("field_display_choices", slDisplayChoices);

        return mapToSend;
    } // end method getAttributeDropdown()

    /**
     * 批量获取object的属性值.
     * 
     * @param context
     *            服务上下文
     * @param domainObject
     *            Object
     * @param attributeNames
     *            需要获取的属性名称集合
     * @return 属性名称和值对组成的map
     * @throws Exception
     *             if the operation fails
     */
    public static Map<String, String> getAttributeValues(Context context,
            DomainObject domainObject, StringList attributeNames) throws Exception  {
        Map<String, String> attributeValueMap = new HashMap<String, String>();

        // Attribute names repeated in the returned list overwrite earlier map entries.
        AttributeList attributeValueList = domainObject.getAttributeValues(context,
                attributeNames, true);

        for (int i = 0, size = attributeValueList.size(); i < size; i++) {
            Attribute attribute = (Attribute) attributeValueList.get(i);
            attributeValueMap.put(attribute.getName(), attribute.getValue());
        }

        return attributeValueMap;
    }
}
