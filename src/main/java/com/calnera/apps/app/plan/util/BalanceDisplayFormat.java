/*
 * Formats an int for display, showing negatives as their absolute value in parentheses: 5 gives
 * "5" and -5 gives "(5)".
 */
package com.calnera.apps.app.plan.util;

/**
 * 变更显示格式类
 * 
 */
public class BalanceDisplayFormat {

    /**
     * 负数显示格式字符串
     */
    private static final String negativeValueDisplayFormat = "(%s)";

    /**
     * 获取值显示
     * 
     * @param value
     * @return
     */
    public static String getDisplayValue(int value) {
        if (value >= 0) {
            return Integer.toString(value);
        }
        return String.format(negativeValueDisplayFormat, Math.abs(value));
    }
}
