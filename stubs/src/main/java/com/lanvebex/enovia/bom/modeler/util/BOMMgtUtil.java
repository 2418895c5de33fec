// Stand-in for the platform's BOM helpers: string, list and message helpers, BOM attribute names
// from the kernel, and connection handles.
package com.lanvebex.enovia.bom.modeler.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MqlUtil;
import com.lanvebex.enovia.bom.modeler.constants.BOMMgtConstants;
import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

@SuppressWarnings("rawtypes")
public final class BOMMgtUtil {
    private BOMMgtUtil() { }

    /** BOM creation belongs to the platform's BOM modeler, which this host lacks. */
    public static StringList createBOM(Context context, String fromId, String toId, Map<String, String> relAttributes, Map<String, String> objectAttributes) throws Exception {
        throw new UnsupportedOperationException("no BOM modeler in this host");
    }

    public static boolean isNullOrEmpty(String s) { return s == null || s.trim().isEmpty() || "null".equals(s); }

    public static boolean isNotNullAndNotEmpty(String s) { return !isNullOrEmpty(s); }

    public static int getSize(List list) { return list == null ? 0 : list.size(); }

    public static String[] getValuesInArray(List list) {
        if (list == null) {
            return new String[0];
        }
        String[] values = new String[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i) == null ? null : list.get(i).toString();
        }
        return values;
    }

    public static String getStringValue(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof List) {
            value = ((List) value).isEmpty() ? null : ((List) value).get(0);
        }
        return value == null ? "" : value.toString();
    }

    /** The value as a short number (fractions dropped); 0 when it is not a number. */
    public static short getValueInShort(String value) {
        try {
            return (short) Double.parseDouble(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static StringList createStringList(Collection values) {
        StringList list = new StringList();
        if (values != null) {
            for (Object o : values) {
                list.add(o == null ? null : o.toString());
            }
        }
        return list;
    }

    /** Names of the attributes of the EBOM relationship, from the kernel. */
    public static StringList getBOMAttributes(Context context) throws MatrixException {
        String result = MqlUtil.mqlCommand(context, "print relationship $1 select $2 dump $3",
                BOMMgtConstants.RELATIONSHIP_EBOM, "attribute", "|");
        StringList names = new StringList();
        if (result != null && !result.trim().isEmpty()) {
            for (String name : result.trim().split("\\|")) {
                names.add(name);
            }
        }
        return names;
    }

    public static String getDisplayPropertyValue(Context context, String key, String resource) {
        return EnoviaResourceBundle.getProperty(context, resource, context == null ? null : context.getLocale(), key);
    }

    public static BOMMgtException createBOMException(Context context, String key, String resource) {
        return new BOMMgtException(getDisplayPropertyValue(context, key, resource));
    }

    public static INavBusConnection getNavBusConnection(Context context, String connectionId) {
        return () -> connectionId;
    }

    public static String getConnectionId(Context context, INavBusConnection connection) {
        return connection == null ? null : connection.getId();
    }

    /** The connections rolled up into the given BOM connection. */
    public static StringList getRollupConnectionIdList(Context context, String connectionId) throws MatrixException {
        return com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService.getService(context, connectionId, true).getRollupConnectionIds(context);
    }
}
