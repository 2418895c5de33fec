package com.calnera.apps.app.common.util;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * 从存放HTTP请求参数的 Map 中提取参数的通用辅助方法.
 * 从Map中提取主要的赋值语句.
 */
public final class ArgsExtractHelper {
    
    private ArgsExtractHelper() {}

    /**
     * 提取属性名称.
     * @param programMap
     *            包含了HTTP请求参数用于执行访问的 Map
     *            到 JSP 文件
     * @return 属性名称
     */
    public static String getAttributeName(Map programMap) {
      Map map;
      // When both "fieldMap" and "columnMap" are present, "fieldMap" wins. If neither is present,
      // the lookup throws.
      if (programMap.containsKey("fieldMap")) {
        map = (Map) programMap.get("fieldMap");
      } else {
        map = (Map) programMap.get("columnMap");
      }
      return (String) map.get("name");
    }

    /**
     * 提取属性Admin Type名称.
     * @param programMap
     *            包含了HTTP请求参数用于执行访问的 Map
     *            到 JSP 文件
     * @return Admin Type名称
     */
    public static String getAttributeAdminType(Map programMap) {
      Map map;
      if (programMap.containsKey("fieldMap")) {
        map = (Map) programMap.get("fieldMap");
      } else {
          map = (Map) programMap.get("columnMap");
      }
      return (String) map.get("Admin Type");
    }

    /**
     * 根据设置名称, 获取属性设置
     * @param programMap 映射
     * @param setting    设置
     * @return           值
     */
    public static String getAttributeSetting(Map programMap, String setting) {
      // This resolves the field or column map the same way as getSettingMap and throws if that map
      // has no "settings".
      return (String) getSettingMap(programMap).get(setting);
    }

    /**
     * 获取字段或列的设置Map
     * @param programMap 对象映射
     * @return settings
     */
    public static Map getSettingMap(Map programMap) {
     Map map;
      if (programMap.containsKey("fieldMap")) {
          map = (Map) programMap.get("fieldMap");
      } else {
          map = (Map) programMap.get("columnMap");
      }
      return (Map) map.get("settings");
    }

    /**
     * 获取列的map
     * @param programMap 对象映射
     * @return columnMap
     */
    public static Map getColumnMap(Map programMap) {
      Map map;
      if (programMap.containsKey("fieldMap")) {
        map = (Map) programMap.get("fieldMap");
      } else {
        map = (Map) programMap.get("columnMap");
      }

      return map;
    }

    /**
     * 获取对象的objectId
     * @param programMap 对象映射
     * @return objectId
     */
    public static String getObjectId(Map programMap) {
      Map map = (Map) programMap.get("paramMap");
      return (String) map.get("objectId");
    }

    /**
     * 获取当前会话的语言
     * @param context 服务上下文
     * @return Context中会话的语言
     */

    public static String getLanguageStr(Context context) {
      String languageStr = context.getSession().getLanguage();
      return languageStr;
    }

    /**
     * 获取请求中的time zone的值
     * @param programMap 对象映射
     * @return Request中的time zone的值
     */
    public static double getTimeZone(Map programMap) {
      // A missing "requestMap" falls back to "RequestValuesMap".
      Map map = (Map) programMap.get("requestMap");
      if (map == null) {
          map = (Map) programMap.get("RequestValuesMap");
      }
      // For example, "-8" becomes -8.0. A missing or non-numeric "timeZone" throws.
      return Double.parseDouble((String) map.get("timeZone"));
    }

    /**
     * 获取父对象的objectId
     * @param programMap 对象映射
     */
    public static String getParentObjectId(Map programMap) {
      Map map = (Map) programMap.get("requestMap");
      return (String) map.get("parentOID");
    }

    /**
     * 获取对象的objectId
     * @param programMap 对象映射
     */
    public static String getObjectIdFromRequestMap(Map programMap) {
      Map map = (Map) programMap.get("requestMap");
      return (String) map.get("objectId");
    }

    /**
     * 获取编辑后新的值
     * @param programMap 对象映射
     * @return 新的值
     */
    public static String getAttributeNewValue(Map programMap) {
      Map map = (Map) programMap.get("paramMap");
      return (String) map.get("New Value");
    }

    /**
     * 获取编辑前旧的值
     * @param programMap 对象映射
     * @return 旧的值
     */
    public static String getAttributeOldValue(Map programMap) {
      Map map = (Map) programMap.get("paramMap");
      return (String) map.get("Old value");
    }

    /**
     * 根据指定的变量名称获取值的Map
     * 
     * @param programMap
     *            指定HTTP请求参数的 Map
     * @param keys
     *            指定的名称列表
     * @return 指定变量名称的值组成的 Map
     */
    public static Map getRequestValues(Map programMap, StringList keys) {

        Map paramMap = (Map) programMap.get("requestMap");

        int keyCount = keys.size();
        // Keys missing from requestMap are still put, with a null value.
        Map map = new HashMap(keyCount);
        for (int i = 0; i < keyCount; i++) {
            String key = (String) keys.get(i);
            map.put(key, (String) paramMap.get(key));
        }
        return map;
    }

    /**
     * 根据指定的变量名称获取值
     * 
     * @param programMap
     *            请求参数 Map
     * 
     * @param key
     *            变量名称
     * @return 变量值
     */
    public static String getRequestValue(Map programMap, String key) {
        Map paramMap = (Map) programMap.get("requestMap");
        return (String) paramMap.get(key);
    }

    /**
     * 获取当前请求表中的行id
     * 
     * @param programMap
     *            请求参数 Map
     * @param checkBoxRow
     *            检查框行号
     * @return 当前请求表中的行id
     */
    public static String getRequestTableRowId(Map programMap, int checkBoxRow) {
        String failRowId = "";
        // 获到所有的rowId
        String emxTableRowId = ArgsExtractHelper.getRequestValue(programMap, "emxTableRowId");
        // The '|' sits inside brackets because a bare '|' is regex alternation. Trailing empty
        // parts are dropped, so "a|b|" splits into two parts.
        String delimiter = "[|]";
        String[] rowId = emxTableRowId.split(delimiter); // 分隔符为"|"

        // checkBoxRow is 1-based. For "a|b|c" and 2, the result is "b". A row past the end gives
        // "". The request must hold "emxTableRowId".
        if (rowId != null && rowId.length>=checkBoxRow) {

            failRowId=  rowId[checkBoxRow-1];
        }
        return failRowId;
    }

    /**
     * 根据常用参数Map判断表单是否为编辑模式.
     * 
     * @param paramMap
     *            提取参数的 Map
     * @return Boolean
     */
    public static boolean getIsEditingForm(Map paramMap) {
        Map mapTemp;
        // A top-level "mode" takes precedence over the one in requestMap. Both are compared to
        // "edit" ignoring case.
        if (paramMap.get("mode") == null) {
            mapTemp = (Map) paramMap.get("requestMap");
            if (mapTemp != null) {
                if (mapTemp.get("mode") != null) {
                    return ((String) mapTemp.get("mode"))
                            .equalsIgnoreCase("edit");
                } else {
                    return new Boolean(false);
                }
            } else {
                return new Boolean(false);
            }
        } else {
            return ((String) paramMap.get("mode")).equalsIgnoreCase("edit");
        }
    }

    /**
     * 获取常用参数Map判断表格是否为编辑模式
     * @param paramMap 
     */
    public static boolean getIsEditingTable(Map paramMap) {
        HashMap map = (HashMap) paramMap.get("paramList");
        String mode;
        String editLink;
        // With no paramList, mode must equal "edit" exactly, with case respected. Otherwise
        // editLink must parse as true, in any case.
        if (map == null) {
            mode = (String) paramMap.get("mode");
            editLink = (String) paramMap.get("editLink");
            if ("edit".equals(mode) || Boolean.parseBoolean(editLink)) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
        } else {
            // Once paramList is present, only its "editTableMode" counts, and the top-level mode
            // is ignored.
            if (map.get("editTableMode") == null) {
                return new Boolean(false);
            } else {
                return Boolean.parseBoolean((String) map.get("editTableMode"));
            }
        }
    }

    /**
     * 获取编辑表格中指定变量的第一个值.
     * @param paramList
     *            参数 Map
     * @param key
     *            指定变量名称
     * @return 变量的值
     */
    public static String getEditTableRequestValue(HashMap paramList,
            String key) {
        String[] tempStr = (String[]) paramList.get(key);

        // A missing key or an empty array gives "", never null.
        if (tempStr != null && tempStr.length > 0) {
            return tempStr[0].toString();
        }

        return "";
    }

}
