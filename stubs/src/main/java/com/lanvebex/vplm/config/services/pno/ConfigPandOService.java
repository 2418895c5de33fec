// Stand-in for the configuration engine's people-and-organization access check on configuration
// commands: no access rules are installed in this host, so every command is allowed.
package com.lanvebex.vplm.config.services.pno;

import matrix.db.Context;

public final class ConfigPandOService {
    private ConfigPandOService() { }

    /** Configuration commands. */
    public enum CommandName {
        GET_CONFIG_CHANGE, GET_EVOLUTION, GET_USED_CRITERIA, GET_VALUATED_DOMAINS, GET_VARIANT, SET_EVOLUTION, SET_VARIANT, UNSET_VARIANT,
        WORK_UNDER_CHANGE_CONFIGURED_ADD, WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE, WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE,
        WORK_UNDER_CHANGE_CONFIGURED_DELETE, WORK_UNDER_CHANGE_CONFIGURED_EVOLVE_INSTANCE, WORK_UNDER_CHANGE_CONFIGURED_EXTEND,
        WORK_UNDER_CHANGE_CONFIGURED_REPLACE, WORK_UNDER_EVOLUTION_CONFIGURED_ADD, WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE,
        WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE, WORK_UNDER_EVOLUTION_CONFIGURED_DELETE, WORK_UNDER_EVOLUTION_CONFIGURED_EVOLVE_INSTANCE,
        WORK_UNDER_EVOLUTION_CONFIGURED_EXTEND, WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE
    }

    public static void checkCfgOperationAccessGranted(Context context, CommandName command) {
    }
}

