// Stand-in for the host's requirement path reconciliation services
// (com.lanvebex.requirements.reconciliation.ILReconciliationServices).
package com.lanvebex.requirements.reconciliation;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import com.calnera.apps.domain.util.MapList;
import matrix.db.Context;

public class ILReconciliationServices {
    public static int getNumberofPaths(Context context, MapList paths) {
        return paths == null ? 0 : paths.size();
    }

    /** The stand-in keeps every path. */
    public static List<Stack> filterUselessPaths(Context context, List<Stack> paths, boolean across, String wrt) throws Exception {
        return paths;
    }

    /** The stand-in knows no path to a root. */
    public static List<Stack> getPathToRoot(Context context, String id, String relationship, boolean approved) throws Exception {
        return new ArrayList<Stack>();
    }

    public static boolean compareStacks(Stack stack1, Stack stack2) {
        return stack1 == null ? stack2 == null : stack1.equals(stack2);
    }

    /** Removes the paths both lists have. */
    public static void cleanStacks(Context context, List<Stack> left, List<Stack> right) {
        List<Stack> common = new ArrayList<Stack>(left);
        common.retainAll(right);
        left.removeAll(common);
        right.removeAll(common);
    }

    /** The values of the attribute: rows are {name, value} pairs. */
    public static List<String> getAttribute(List<String[]> rows, String attribute) {
        List<String> values = new ArrayList<String>();
        for (String[] row : rows) if (row.length > 1 && attribute.equals(row[0])) values.add(row[1]);
        return values;
    }
}
