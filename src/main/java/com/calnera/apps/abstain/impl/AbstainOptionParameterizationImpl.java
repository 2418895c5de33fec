/*
 * Reads and writes one deployable option, the task abstain setting, through the IOtbParameter
 * contract. initParameter fills the "Argument" value with the current ENXTaskAbstain expression
 * value, read by MQL. deployParameter writes the chosen value back to that expression and records
 * a "true" or "false" flag both in a static field and in the cache under the expression name. Any
 * parameter ID other than "Abstain" is ignored, and S_OK is returned unless a MatrixException is
 * thrown.
 */
package com.calnera.apps.abstain.impl;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class AbstainOptionParameterizationImpl implements IOtbParameter {
    public static final int S_OK = 0;
    public static final int S_ERROR = -1;

    public static final String TaskAbstain_EXPRESSION = "ENXTaskAbstain";
    public static final String Task_Abstain = "Abstain";

    /**
     * Static, so every instance shares it. It starts as "true" and is overwritten by each deploy
     * that carries a non-empty value.
     */
    public static String storeAbstainValue = "true";

    /**
     * This method is used to initialize the parameter.
     */
    @Override
    public int initParameter(Context context, IOtbParameterArgs initArgs) throws MatrixException {

        if (Task_Abstain.equals(initArgs.getParameterID())) {
            initArgs.setArgument("Argument", getRouteMgmtDefaultAbstainPreferences(context));
        }

        return S_OK;
    }

    /**
     * This method is used to deploy the parameter.
     */
    @Override
    public int deployParameter(Context context, IOtbParameterArgs deployArgs) throws MatrixException {

        processUserSelectedOption(context, deployArgs.getParameterID(), deployArgs.getArgument("Argument"));

        return S_OK;
    }

    private static void processUserSelectedOption(Context context, String parameterID, String argument)
            throws MatrixException {
        switch (parameterID) {
        case Task_Abstain:
            storeUserSelectedOption(context, Task_Abstain, argument);
            break;
        default:
            break;
        }
    }

    private static String getRouteMgmtDefaultAbstainPreferences(Context context) throws MatrixException {
        return MqlUtil.mqlCommand(context, "list expression $1 select value dump", new String[] { TaskAbstain_EXPRESSION });
    }

    private static void storeUserSelectedOption(Context context, String parameterID, String value) throws MatrixException {
        // A null or empty choice leaves the expression, the flag and the cache untouched. Only
        // "YES" in any case gives "true"; "No" or any other text gives "false", while the raw text
        // is still stored in the expression.
        if (UIUtil.isNotNullAndNotEmpty(value)) {
            MqlUtil.mqlCommand(context, "modify expression $1 value $2", new String[] { TaskAbstain_EXPRESSION, value });
            if ("YES".equalsIgnoreCase(value)) {
                storeAbstainValue = "true";
            } else {
                storeAbstainValue = "false";
            }
            CacheUtil.setCacheObject(context, TaskAbstain_EXPRESSION, storeAbstainValue);
        }
    }
}
