package com.calnera.apps.app.common.util;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

/** Access對象的通用Bean package. */
public final class AccessProgramHelper {

    private AccessProgramHelper() {}

    /**
     * 判斷表單是否為可編輯表單.
     * 
     * @param context
     *            服務上下文
     * @param args
     *            binding
     * @return java.lang.Boolean
     * @throws Exception 
     */
    public static Boolean isEditingForm(Context context, String[] args) throws Exception {
        // The context is not used. A missing mode counts as not editing, so this returns false
        // when neither the top-level map nor its requestMap holds "mode".
        boolean isEditingForm = ArgsExtractHelper.getIsEditingForm((HashMap) JPO.unpackArgs(args));
        return new Boolean(isEditingForm);
    }

    /**
     * 判斷表單是否為只讀表單.
     * 
     * @param context
     *            服務上下文
     * @param args
     *            binding
     * @return Boolean
     * @throws Exception 
     */
    public static Boolean isReadForm(Context context, String[] args) throws Exception {
        // This is the exact negation of isEditingForm, so a form with no mode at all is reported
        // as read-only.
        boolean isReadForm = !ArgsExtractHelper.getIsEditingForm((HashMap) JPO.unpackArgs(args));
        return new Boolean(isReadForm);
    }

    /**
     * 判斷表格是否為可編輯表格. 
     * @param context
     *            服務上下文
     * @param args
     *            binding
     * @return Boolean
     * @throws Exception 
     */
    public static Boolean isEditingTable(Context context, String[] args) throws Exception {
        // A missing paramList falls back to the top-level "mode" and "editLink" values.
        boolean isEditingTable = ArgsExtractHelper.getIsEditingTable((HashMap) JPO.unpackArgs(args));
        return new Boolean(isEditingTable);
    }

    /**
     * 判斷表格是否為只讀表格.
     * 
     * @param context
     *            服務上下文
     * @param args
     *            binding
     * @return Boolean
     */
    public static Boolean isReadTable(Context context, String[] args) throws Exception {
       // This is the exact negation of isEditingTable, so a table with no edit flags is read-only.
       boolean isReadTable = !ArgsExtractHelper.getIsEditingTable((HashMap) JPO.unpackArgs(args));
       return new Boolean(isReadTable);
    }
}
