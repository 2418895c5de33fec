// Stand-in for the platform's configuration-deployment service (com.lanvebex): the arguments and constants of one parameter, as handed to an IOtbParameter.
package com.lanvebex.ootbConfiguration.deployment.itf;

public interface IOtbParameterArgs {
    String getParameterID();

    String getArgument(String name);

    /** Returns 0 when the value is set. */
    int setArgument(String name, String value);

    String[] getArgumentsNames();

    String getConstant(String name);

    String[] getConstantsNames();

    boolean isChecked(String name);

    int setChecked(String name, boolean checked);
}
